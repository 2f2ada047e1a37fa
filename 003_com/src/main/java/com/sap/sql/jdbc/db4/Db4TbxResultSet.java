package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Porting specific implementation of ResultSet for Techbox.
 */
public class Db4TbxResultSet extends Db4ResultSet {

	/**
	 * Resultset constructor for Techbox/iSeries.
	 * @param aFactory - the factory that created this instance.
	 * @param statement - the result set's statement.
	 * @param resultSet - the underlying database's result set.
	 */
    public Db4TbxResultSet(BasicJdbcObjectFactory aFactory, Statement statement, ResultSet resultSet)
    throws SQLException {
    	super(aFactory, statement, resultSet);
    }
    
    
	/**
	 * Result set constructor for Techbox/iSeries.
	 * @param factory - the factory that created this instance. 
	 * @param resultSet - the underlying database's result set.
	 */
    public Db4TbxResultSet(BasicJdbcObjectFactory factory, ResultSet resultSet)
    throws SQLException {
    	// A null statement means the result set has no owning statement, such as one obtained from
    	// metadata.
    	this(factory, null, resultSet);
    }
} //-- end class
