/*
 * Describes a BIT column. Its values are exchanged as Java booleans through the ResultSet and
 * PreparedStatement boolean accessors, and as Boolean objects on the untyped path.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.tree.ResultDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Type of a table column with {@link java.sql.Types#BIT}.
 */
public final class BitResultColumn extends TypedResultColumn {

	/**
	 * Getter for BIT result columns, as AbstractResultColumnGetter.getDispatcher hands it out.
	 */
	public static final ResultColumnGetter INSTANCE = new BitResultColumn(false);

	public BitResultColumn(ResultDescriptor other) {
		super(other);
	}

	public BitResultColumn(Column aColumn) {
		super(aColumn);
	}

	BitResultColumn(boolean isConstant) {
		// -7 equals java.sql.Types.BIT, with a size of 1.
		super(-7, 1L, 0, isConstant);
	}

	// {@link ColumnDescriptor#getBoolean}
	public boolean getBoolean(ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getBoolean(columnIndex);
	}

	// {@link ColumnDescriptor#setBoolean}
	public void setBoolean(PreparedStatement stmt, int index, boolean x) throws SQLException {
		stmt.setBoolean(index, x);
	}
	
	public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
		boolean value = resultSet.getBoolean(columnIndex);
		// getBoolean returns false for SQL NULL, so wasNull, called right after it, separates a
		// NULL from a stored false.
		if( resultSet.wasNull()) {
			return null;
		}
		return new Boolean(value);
	}
	
	void dispatchSetObjectInternal(CommonPreparedStatement preparedStatement, int index, Object value) throws SQLException{
		// Only Boolean is accepted; any other value, such as an Integer 1, fails here with
		// ClassCastException rather than through illegalSetObject.
		preparedStatement.setBoolean(index, ((Boolean)value).booleanValue());
	}
}
