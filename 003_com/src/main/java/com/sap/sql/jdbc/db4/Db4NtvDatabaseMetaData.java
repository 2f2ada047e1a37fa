package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Db4NtvDatabaseMetaData is a wrapper for DB2 for AS/400 host based native JDBC driver.<br> 
 * It provides add-ons to the corresponding driver object to establishing
 * compatibility problems.
 */
public class Db4NtvDatabaseMetaData extends Db4DatabaseMetaData
{
    /**
     * Constructs a Db4NtvDatabaseMetaData object with the parameters.
     * 
     * @param aFactory the object factory
     * @param con the JDBC connection
     * @param databaseMetaData the database meta data object
     * 
     * @throws java.sql.SQLException 
     */
    public Db4NtvDatabaseMetaData(BasicJdbcObjectFactory aFactory, Connection con, DatabaseMetaData databaseMetaData) throws SQLException
    {
        // This adds nothing beyond Db4DatabaseMetaData; it exists so the native factory has a
        // concrete type to create.
        super(aFactory, con, databaseMetaData);
    }
}
