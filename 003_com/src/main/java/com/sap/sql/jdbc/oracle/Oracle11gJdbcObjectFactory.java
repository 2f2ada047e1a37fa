/*
 * Supplies Oracle 11g wrappers for statements, prepared statements and result sets by overriding
 * BasicJdbcObjectFactory hooks. Each wrapper receives this factory so that the objects it creates
 * come from it too.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Oracle11gJdbcObjectFactory extends BasicJdbcObjectFactory {

	/**
	 * Package-private; Oracle11gConnection creates one for each wrapped connection.
	 */
	Oracle11gJdbcObjectFactory(Connection conn) {
		super(conn);
	}
	
	protected Statement createSatement(Connection conn, Statement statement) throws SQLException{
		return new Oracle11gStatement(this, conn,statement);
	}
	
	protected PreparedStatement createPreparedStatement(Connection conn, PreparedStatement statement, String sql) throws SQLException{
		return new Oracle11gPreparedStatement(this, conn, statement, sql);
	}
	
	protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException{
		return new Oracle11gResultSet(this, stmt,resultSet);
	}

}
