/*
 * Overrides the base factory's creation hooks, so that prepared statements and result sets are
 * built as Oracle9i wrappers, and passes each wrapper this factory.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Oracle9iJdbcObjectFactory is a factory for JDBC-Wrappers for Oracle JDBC-drivers.
 */
public class Oracle9iJdbcObjectFactory extends BasicJdbcObjectFactory {

	/**
	 * Package-private, so only classes in this package, such as Oracle9iConnection, can create it.
	 */
	Oracle9iJdbcObjectFactory(Connection newWrappedConnection) {
		super(newWrappedConnection);
	}

	protected PreparedStatement createPreparedStatement(Connection conn, PreparedStatement wrappedPrepStmt, String sql) throws SQLException {
		return new Oracle9iPreparedStatement(this, conn, wrappedPrepStmt, sql);
	}

	protected ResultSet createResultSet(Statement statement, ResultSet resultSet) throws SQLException {
		return new Oracle9iResultSet(this, statement, resultSet);
	}
}
