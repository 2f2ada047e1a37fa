/*
 * Plugs the OracleGeneric statement, prepared statement and result set wrappers into the basic
 * factory's creation hooks. Each new wrapper gets this factory, so objects it creates in turn also
 * come from here.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleGenericJdbcObjectFactory extends BasicJdbcObjectFactory {

	OracleGenericJdbcObjectFactory(Connection wrappedConnection) {
		super(wrappedConnection);
	}

	protected Statement createSatement(Connection connection,
			Statement wrappedStatement) throws SQLException {
		return new OracleGenericStatement(this, connection, wrappedStatement);
	}

	@Override
	protected PreparedStatement createPreparedStatement(Connection connection,
			PreparedStatement wrappedPreparedStatement, String sql)
			throws SQLException {
		// The SQL text is handed to the prepared statement wrapper along with the driver object.
		return new OracleGenericPreparedStatement(this, connection,
				wrappedPreparedStatement, sql);
	}

	@Override
	protected ResultSet createResultSet(Statement statement,
			ResultSet wrappedResultSet) throws SQLException {
		return new OracleGenericResultSet(this, statement, wrappedResultSet);
	}
}
