/*
 * Wraps a driver PreparedStatement so that each of the four execute methods first sends DB2 client
 * information when the owning connection marks a transaction start, then delegates to the base
 * class.
 */
package com.sap.sql.jdbc.db6;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Db6PreparedStatement extends BasicPreparedStatement {

	public Db6PreparedStatement(BasicJdbcObjectFactory factory,
			Connection conn, PreparedStatement ps, String sql)
			throws SQLException {
		super(factory, conn, ps, sql);
	}

	public boolean execute() throws SQLException {
		callClientInfo();
		return super.execute();
	}

	public int[] executeBatch() throws SQLException {
		callClientInfo();
		return super.executeBatch();
	}

	public ResultSet executeQuery() throws SQLException {
		callClientInfo();
		return super.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		callClientInfo();
		return super.executeUpdate();
	}
	
	private void callClientInfo() throws SQLException {
		// getConnection must return a Db6Connection. The flag is cleared only after
		// setDb6ClientInfo succeeds, so a failure leaves it set for the next execute to retry.
		Db6Connection con = (Db6Connection)getConnection();
		if (con.isFirstOfTransaction()) {
			con.setDb6ClientInfo();
			con.setFirstOfTransaction(false);
		}
	}
}
