/*
 * Describes a BIGINT column and moves its values between JDBC calls and Java numbers. Getters read
 * through the ResultSet long, float, double and BigDecimal accessors. Setters pass byte, short,
 * int and long values to the matching PreparedStatement setter. The dispatch methods handle
 * untyped Object access as Long values.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Type of a table column with {@link java.sql.Types#BIGINT}.
 */
public final class BigintResultColumn extends TypedResultColumn {

	/** Precision of BIGINT column type: {@value} */
	public static final int BIGINT_PRECISION = 19;

	public BigintResultColumn(ResultDescriptor other) {
		super(other);
	}

	public BigintResultColumn(Column aColumn) {
		// Passes 19 as the size, the same value as BIGINT_PRECISION.
		super(aColumn, 19L);
	}

	BigintResultColumn(boolean isConstant) {
		// -5 equals java.sql.Types.BIGINT, and 19 matches BIGINT_PRECISION.
		super(-5, 19L, 0, isConstant);
	}

	// {@link ColumnDescriptor#getLong}
	public long getLong(ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getLong(columnIndex);
	}

	public float getFloat(ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getFloat(columnIndex);
	}

	public double getDouble(ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getDouble(columnIndex);
	}

	public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getBigDecimal(columnIndex);
	}

	public void setByte(PreparedStatement stmt, int index, byte x) throws SQLException {
		stmt.setByte(index, x);
	}

	public void setShort(PreparedStatement stmt, int index, short x) throws SQLException {
		stmt.setShort(index, x);
	}

	public void setInt(PreparedStatement stmt, int index, int x) throws SQLException {
		stmt.setInt(index, x);
	}

	public void setLong(PreparedStatement stmt, int index, long x) throws SQLException {
		stmt.setLong(index, x);
	}

	public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
		long value = resultSet.getLong(columnIndex);
		// getLong returns 0 for SQL NULL, so wasNull, called right after it, separates a NULL from
		// a stored zero.
		if( resultSet.wasNull()) {
			return null;
		}
		return new Long(value);
	}

	void dispatchSetObjectInternal(CommonPreparedStatement preparedStatement, int index, Object value) throws SQLException {
		// Any Number is accepted: a Double 3.9 becomes 3 through longValue, and a value that is
		// not a Number fails with ClassCastException.
		long longValue = ((Number)value).longValue();
		preparedStatement.setLong(index, longValue);
	}
}
