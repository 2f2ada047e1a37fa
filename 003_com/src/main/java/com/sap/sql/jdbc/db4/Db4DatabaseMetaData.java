package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicDatabaseMetaData;
import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Db4DatabaseMetaData is a wrapper for jt400 database metadata.<br> 
 * It provides add-ons to the corresponding driver object to establishing
 * compatibility problems.
 */
public abstract class Db4DatabaseMetaData extends BasicDatabaseMetaData
{
    /**
     * Constructs a Db4DatabaseMetaData object with the parameters.
     * 
     * @param aFactory the object factory
     * @param con the JDBC connection
     * @param databaseMetaData the database meta data object
     * 
     * @throws java.sql.SQLException 
     */
    public Db4DatabaseMetaData(BasicJdbcObjectFactory aFactory, Connection con, DatabaseMetaData databaseMetaData) throws SQLException
    {
        super(aFactory, con, databaseMetaData);
    }
    
    /**
     * Gets whether this database supports the given transaction isolation level.
     * 
     * @param level one of the transaction isolation levels defined in java.sql.Connection. 
     * 
     * @exception java.sql.SQLException 
     */
    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException 
    {
        boolean bRetValue;
        
        // TRANSACTION_NONE is always answered false here, whatever the wrapped metadata reports.
        if(level == Connection.TRANSACTION_NONE)
        {
        	// TRANSACTION_NONE is reported as not supported
            bRetValue = false;
        }
        else
        {
            // Every other level is passed to the wrapped driver's answer unchanged.
            bRetValue = super.supportsTransactionIsolationLevel(level);
        }
        
        return bRetValue;
    }
}
