package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Db4ResultSet is a wrapper for jt400 and DB2 for AS/400 native JDBC driver.<br> 
 * It provides add-ons to the corresponding driver object to manage and control
 * compatibility problems.
 */
public class Db4ResultSet extends BasicResultSet 
{
	/**
     * Constructs Db4ResultSet object with the parameters.
     * 
     * @param aFactory the object factory to create temp objects like LOB streams and tmp tables. 
     * @param statement the Db4Statement instance this result set is dependent of.
     * @param resultSet the native JDBC result set.
     * 
     * @throws java.sql.SQLException 
     */
    public Db4ResultSet(BasicJdbcObjectFactory aFactory, Statement statement, ResultSet resultSet) throws SQLException
    {
        super(aFactory, statement, resultSet);
    }
    
    /**
     * Constructs Db4ResultSet object with the parameters.
     * 
     * @param aFactory the object factory to create temp objects like LOB streams and tmp tables. 
     * @param resultSet the native JDBC result set.
     * 
     * @throws java.sql.SQLException 
     */
    public Db4ResultSet(BasicJdbcObjectFactory aFactory, ResultSet resultSet) throws SQLException
    {
        this(aFactory, null, resultSet);
    }

    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a byte.
     * 
     * @param columnIndex the first column is 1, the second is 2, ... 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public byte getByte(int columnIndex) throws SQLException
    {
        byte byteResult;

    	// Each narrow getter reads a long and range-checks it, so an out-of-range value throws
    	// instead of wrapping silently. For example, 300 as a byte throws, while 127 passes.
    	long longResult = super.getLong(columnIndex);
    	
		if (longResult <= Byte.MAX_VALUE && longResult >= Byte.MIN_VALUE) 
        {
			byteResult = (byte)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);
        }
        
        return byteResult;
    }
    
    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a short.
     * 
     * @param columnIndex the first column is 1, the second is 2, ... 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public short getShort(int columnIndex) throws SQLException
    {
        short shortResult;

    	long longResult = super.getLong(columnIndex);
    	
		if (longResult <= Short.MAX_VALUE && longResult >= Short.MIN_VALUE) 
        {
			shortResult = (short)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);   
        }
        
        return shortResult;
    }
    
    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a int.
     * 
     * @param columnIndex the first column is 1, the second is 2, ... 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public int getInt(int columnIndex) throws SQLException
    {
        int intResult;

    	long longResult = super.getLong(columnIndex);
    	
		// Values outside the int range, such as 2147483648, throw SAP_DB4_NUMERIC_OVERFLOW instead
		// of being cast down.
		if (longResult <= Integer.MAX_VALUE && longResult >= Integer.MIN_VALUE) 
        {
			intResult = (int)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);
        }
        
        return intResult;
    }
    
    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a byte.
     * 
     * @param columnName the string containing the name of a column. 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public byte getByte(String columnName) throws SQLException
    {
        byte byteResult;

    	// The name-based getters apply the same check as the index-based ones above.
    	long longResult = super.getLong(columnName);
    	
		if (longResult <= Byte.MAX_VALUE && longResult >= Byte.MIN_VALUE) 
        {
			byteResult = (byte)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);
        }
        
        return byteResult;
    }
    
    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a short.
     * 
     * @param columnName the string containing the name of a column. 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public short getShort(String columnName) throws SQLException
    {
        short shortResult;

    	long longResult = super.getLong(columnName);
    	
		if (longResult <= Short.MAX_VALUE && longResult >= Short.MIN_VALUE) 
        {
			shortResult = (short)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);   
        }
        
        return shortResult;
    }
    
    /**
     * Gets the value of the designated column in the current row of this ResultSet object as a int.
     * 
     * @param columnName the string containing the name of a column. 
     * 
     * @return the column value; if the value is SQL NULL, the value returned is 0 
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    public int getInt(String columnName) throws SQLException
    {
        int intResult;

    	long longResult = super.getLong(columnName);
    	
		if (longResult <= Integer.MAX_VALUE && longResult >= Integer.MIN_VALUE) 
        {
			intResult = (int)longResult;
        }
		else
        {
			throw new SQLException("db4: Data truncation. Value " + longResult + " out of range.", "SAP_DB4_NUMERIC_OVERFLOW", -99998);
        }
        
        return intResult;
    }
}
