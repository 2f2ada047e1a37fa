/*
 * Wraps DB2 driver result sets and prepared statements in Db6ResultSet and Db6PreparedStatement,
 * passing this factory to each wrapper along with the driver object.
 */
package com.sap.sql.jdbc.db6;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Porting Factory
 */
public class Db6JdbcObjectFactory extends BasicJdbcObjectFactory {

	// package-protected
	Db6JdbcObjectFactory(Connection con) {
		super(con);
	} // Db6JdbcObjectFactory
	
	/**
	 * Unlike createPreparedStatement, there is no null check here, so a wrapper is built even for
	 * a null driver result set.
	 */
	protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException {
		return new Db6ResultSet(this, stmt, resultSet);
	} // createResultSet
	protected PreparedStatement createPreparedStatement(Connection con, PreparedStatement stmt, String sql) throws SQLException {
		// A null driver statement yields null rather than a wrapper around nothing.
		if (null == stmt) {
			return null;
		}

		return new Db6PreparedStatement(this, con, stmt, sql);
	} // createPreparedStatement

} //-- end class
