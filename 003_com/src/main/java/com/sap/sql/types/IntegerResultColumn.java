/*
 * Represents an INTEGER result column. Its getters and its byte, short and int setters delegate
 * directly to the JDBC methods without any compatibility check. The object paths box reads into
 * Integer and narrow writes to int. Both non-copy constructors fix the precision at 10.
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
import java.sql.Types;

public final class IntegerResultColumn
	extends TypedResultColumn {

    /**
     * Ten decimal digits, enough for any int: Integer.MAX_VALUE, 2147483647, has ten.
     */
    public static final int INTEGER_PRECISION = 10;


	/**
	 * copy constructor for ResultDescriptors
	 * @param other a ResultDescriptor
	 */
	public IntegerResultColumn(ResultDescriptor other) {
		super(other);
	}
	public IntegerResultColumn(Column aColumn) {
		super(aColumn,INTEGER_PRECISION);
	}
	/**
	 * Package-private; gives Types.INTEGER, precision 10 and scale 0 directly instead of reading
	 * them from a catalog Column.
	 */
	IntegerResultColumn(boolean isConstant) {
		super(Types.INTEGER,INTEGER_PRECISION,0,isConstant);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getInt(java.sql.ResultSet, int)
	 */
	public int getInt(ResultSet resultSet,int columnIndex) throws SQLException {
		return resultSet.getInt(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getLong(java.sql.ResultSet, int)
	 */
	public long getLong(ResultSet resultSet,int columnIndex) throws SQLException {
		return resultSet.getLong(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getFloat(java.sql.ResultSet, int)
	 */
	public float getFloat(ResultSet resultSet,int columnIndex) throws SQLException {
		return resultSet.getFloat(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getDouble(java.sql.ResultSet, int)
	 */
	public double getDouble(ResultSet resultSet,int columnIndex) throws SQLException {
		return resultSet.getDouble(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getBigDecimal(java.sql.ResultSet, int)
	 */
	public BigDecimal getBigDecimal(ResultSet resultSet,int columnIndex) throws SQLException {
		return resultSet.getBigDecimal(columnIndex);
	}

    /* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setByte(java.sql.PreparedStatement, int, byte)
     */
    public void setByte(PreparedStatement stmt,int index,byte x) throws SQLException {
    	stmt.setByte(index,x);
	}
	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setShort(java.sql.PreparedStatement, int, short)
     */
    public void setShort(PreparedStatement stmt,int index,short x) throws SQLException {
    	stmt.setShort(index,x);
	}
	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setInt(java.sql.PreparedStatement, int, int)
     */
    public void setInt(PreparedStatement stmt,int index,int x) throws SQLException {
    	stmt.setInt(index,x);
	}
    
    public Object dispatchGetObject(CommonResultSet resultSet,int columnIndex) throws SQLException {
        int value = resultSet.getInt(columnIndex);
        // getInt yields 0 for SQL NULL, so wasNull must be asked right after it to tell a stored 0
        // from NULL; without that, NULL would come back as Integer 0.
        if (resultSet.wasNull()) {
            return null;
        }
        return new Integer(value);
    }


	/**
	 * Any Number with an integral value in the int range is accepted. For example, 3.9 or a long
	 * above Integer.MAX_VALUE throws SQLException. A non-Number throws ClassCastException.
	 */
	void dispatchSetObjectInternal(CommonPreparedStatement stmt,int index,Object value) throws SQLException {
        Number number = (Number)value;
        long longValue = number.longValue();
        // The first test catches values outside the int range, the second fractional ones. For
        // Long 5000000000 the cast gives 705032704, which differs, so it throws; for Double 7.0
        // both tests pass and 7 is bound.
        if (longValue != (int) longValue || number.doubleValue() != longValue) {
            throw new SQLException("Value " + value + " cannot be bound to an INTEGER parameter");
        }
        int intValue = (int) longValue;
    	stmt.setInt(index,intValue);
	}

}
