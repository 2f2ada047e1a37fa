package com.sap.sql.jdbc.db4;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Object factory for the host based native driver for DB2 for AS/400.<br> 
 * It provides extensions to the JdbcObjectFactory to improve and control behavior
 * of JDBC objects (Connection, Statement, etc.).
 */
public class Db4NtvJdbcObjectFactory extends Db4JdbcObjectFactory 
{
	/**
	 * Constructs a Db4NtvJdbcObjectFactory object with the parameters.
	 * 
	 * @param aConnection the JDBC connection
	 */
    protected Db4NtvJdbcObjectFactory(Connection aConnection)
    {
        super(aConnection);
    }

    /**
     * Creates a ResultSet object with the parameters.
     * 
     * @param stmt the JDBC statement
     * @param resultSet the result set object
     * 
     * @return the result set
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException
    {
        // Result sets from this native factory are wrapped as Db4TbxResultSet, not as
        // Db4NtvResultSet.
        return new Db4TbxResultSet(this, stmt, resultSet);
    }
    
    /**
     * Creates a DatabaseMetaData object with the parameters.
     * 
     * @param con the JDBC connection
     * @param metaData the database meta data object
     * 
     * @return the database meta data, or null if metaData is null
     * 
     * @throws java.sql.SQLException 
     */
    @Override
    protected DatabaseMetaData createDatabaseMetaData(Connection con, DatabaseMetaData metaData) throws SQLException
    {
        // A null driver metadata object is passed on as null instead of being wrapped.
        if(null == metaData)
        {
            return null;
        }
        
        return new Db4NtvDatabaseMetaData(this, con, metaData);
    }
}
