package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Db4NtvResultSet is a wrapper for DB2 for AS/400 host based native JDBC driver.<br> 
 * It provides add-ons to the corresponding driver object to establishing
 * compatibility problems.
 */
public class Db4NtvResultSet extends Db4ResultSet
{
    /**
     * Constructs a Db4NtvResultSet object with the parameters.
     * 
     * @param aFactory the object factory used to create temporary objects like LOB streams and temp tables. 
     * @param statement the statement instance this result set is dependent of.
     * @param resultSet the native JDBC result set.
     * 
     * @throws java.sql.SQLException 
     */
    public Db4NtvResultSet(BasicJdbcObjectFactory aFactory, Statement statement, ResultSet resultSet) throws SQLException
    {
        super(aFactory, statement, resultSet);
    }
    
    /**
     * Constructs a Db4NtvResultSet object with the parameters.
     * 
     * @param aFactory the object factory used to create temporary objects like LOB streams and temp tables. 
     * @param resultSet the native JDBC result set.
     * 
     * @throws java.sql.SQLException 
     */
    public Db4NtvResultSet(BasicJdbcObjectFactory aFactory, ResultSet resultSet) throws SQLException
    {
        // A result set built this way has no owning statement.
        this(aFactory, null, resultSet);
    }
}
