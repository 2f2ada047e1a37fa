/*
 * Answers database questions for an HDB connection with metadata calls and small queries against
 * DUMMY and SYS system views. Each query opens its own Statement and closes it in a finally block.
 * Some values are fixed: the 64-bit flag, the technical name, and the schema, which equals the
 * user.
 */
package com.sap.sql.jdbc.hdb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Database specific porting services
 * 
 */
public class HdbPortingServices extends BasicDbPortingServices {

	/*
	 * create database porting services for hdb
	 */
	public HdbPortingServices(Connection connection) {
		super(connection);
	}

	@Override
	public String getConnectionID() throws SQLException {
		// Makes three round trips, giving e.g. "u@h:d"; the host or database part reads "null"
		// when its query returns no row.
		return getUserName() + "@" + getDatabaseHost() + ":" + getDatabaseName();
	}

	@Override
	public java.sql.Timestamp getUTCTimestamp() throws SQLException {
		Timestamp ts = null;

		Statement stmt = connection.createStatement();
		try {
			stmt.execute("SELECT CURRENT_UTCTIMESTAMP FROM DUMMY");
			ResultSet resultSet = stmt.getResultSet();

			if (resultSet.next()) {
				// The base class's utcCalendar makes the driver read the value as UTC rather than
				// in the JVM's zone.
				ts = resultSet.getTimestamp(1, utcCalendar);
			} else {
				// Throws when there is no row instead of returning null; the finally block still
				// closes the statement.
				throw new SQLException("Failed to get UTC timestamp on DB server");
			}
		} finally {
			stmt.close();
		}

		return ts;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return connection.getMetaData().getDatabaseProductName();
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return connection.getMetaData().getDatabaseProductVersion();
	}

	@Override
	public String getUserName() throws SQLException {
		return connection.getMetaData().getUserName();
	}

	@Override
	public String getSchemaName() throws SQLException {
	  return getUserName();
	}

	@Override
	public String getDatabaseName() throws SQLException {
		String dbName = null;

		// get the database name
		Statement stmt = connection.createStatement();
		try {
			stmt.execute("SELECT DATABASE_NAME FROM SYS.M_DATABASE");

			ResultSet resultSet = stmt.getResultSet();
			if (resultSet.next()) {
				dbName = resultSet.getString(1);
			}
		} finally {
			stmt.close();
		}
		return dbName;
	}

	@Override
	public String getDatabaseHost() throws SQLException {
		// get database host
		String dbHost = null;
		Statement stmt = connection.createStatement();
		try {
			stmt.execute("SELECT HOST FROM SYS.M_DATABASE");

			ResultSet resultSet = stmt.getResultSet();
			if (resultSet.next()) {
				dbHost = resultSet.getString(1);
			}
		} finally {
			stmt.close();
		}
		return dbHost;
	}

	private static final String DB_SESSION_ID_SQL_STRING = "SELECT TRANSACTION_ID FROM SYS.M_CONNECTIONS WHERE OWN = 'TRUE'";

	@Override
	public String getSessionId() throws SQLException {
		Statement stmt = connection.createStatement();
		Integer dbSession = null;
		try {
			stmt.execute(DB_SESSION_ID_SQL_STRING);

			ResultSet resultSet = stmt.getResultSet();
			if (resultSet.next()) {
				// getInt yields 0 for SQL NULL, so whenever a row exists the result is non-null;
				// it is null only when no row matches.
				dbSession = resultSet.getInt(1);
			}
		} finally {
			stmt.close();
		}

		String result = null;
		if (null != dbSession) {
			result = dbSession.toString();
		}
		return result;
	}

	@Override
	public Boolean isDatabaseKernel64Bit() throws SQLException {
		// Fixed answer; the database is not queried.
		return true;
	}

	/*
	 * Doesn't depend on transaction isolation level
	 * 
	 * @see
	 * com.sap.sql.jdbc.basic.BasicDbPortingServices#selectAllocatesResources(int)
	 */
	@Override
	public boolean selectAllocatesResources(int transactionIsolationLevel) {
		boolean doesHdbAllocatesRessources = false;
		// Fixed false for every isolation level.
		return doesHdbAllocatesRessources;
	}

	private static final String HDB_TEST_STMT = "SELECT 1 FROM DUMMY";

	@Override
	public boolean isAlive() {
		Statement st = null;
		try {
			st = connection.createStatement();
			// Any SQLException from the query means the connection is reported dead rather than
			// failing the caller.
			st.executeQuery(HDB_TEST_STMT);
			return true;
		} catch (SQLException sqlException) {
			return false;
		} finally {
			try {
				// If createStatement failed, st is null, and the resulting exception is swallowed
				// here as well.
				st.close();
			} catch (Exception e) {
        // do nothing
			}
		}
	}

	private String getDatabaseVersion() throws SQLException {
		String dbvers;
		dbvers = connection.getMetaData().getDatabaseProductVersion();
		return dbvers;
	}

	@Override
	public String getTechnicalDatabaseName() throws SQLException {
		// Same text as TECHNICAL_DATABASE_NAME in HdbPortingFactory.
		return "HDB";
	}

	@Override
	public String getTechnicalDatabaseRelease() throws SQLException {
		return getDatabaseVersion();
	}
}
