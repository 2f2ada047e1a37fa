/*
 * Answers identity and environment questions about an Oracle database by querying V$ views, DUAL
 * and SYS_CONTEXT over the held connection. Most methods create a statement, run one query, read
 * the first row, and close the result set and statement in finally. On SQLException they throw a
 * new exception with a specific message, the original SQLState and error code, and the original
 * chained via setNextException. getUTCTimestamp instead caches its prepared statement in a field
 * for later calls. isAlive turns any failure into false.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class Oracle10gPortingServices extends BasicDbPortingServices {
	/**
	 * Created lazily on the first getUTCTimestamp call and reused afterwards; only its result sets
	 * are closed.
	 */
	private PreparedStatement utcTimeStmt = null;

	public Oracle10gPortingServices(Connection connection) {
		super(connection);
	}

	public String getConnectionID() throws SQLException {
		/*
		 * Connection ID is a unique string, which identifies a physical connection to a database.
		 * For Oracle: USER_NAME || '@' || INSTANCE.HOST_NAME || ':' || INSTANCE.INSTANCE_NAME
		 */
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String connectionID = null;
		try {
			resultSet = statement.executeQuery("SELECT \"HOST_NAME\", \"INSTANCE_NAME\" FROM   \"V$INSTANCE\" ");
			resultSet.next();
			// User "APP", host "dbhost" and instance "ORCL" give "APP@dbhost:ORCL".
			connectionID = connection.getMetaData().getUserName() + "@" + resultSet.getString(1) + ":" + resultSet.getString(2);
		} catch (SQLException e) {
			// Keeps the driver's SQLState and error code, so callers checking codes see the same
			// values under the clearer message.
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			// resultSet stays null when executeQuery itself threw.
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return connectionID;
	}

	public Timestamp getUTCTimestamp() throws SQLException {
		ResultSet rs;

		if (utcTimeStmt == null) {
			utcTimeStmt = connection.prepareStatement("SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL");
		}

		rs = utcTimeStmt.executeQuery();

		// An empty result is reported as an error rather than returning null.
		if (!rs.next()) {
			throw new SQLException("Failed to get UTC timestamp on DB server");
		}

		// getTimestamp with a Calendar converts through that calendar's zone, here the inherited
		// utcCalendar, instead of the JVM default zone.
		Timestamp ts = rs.getTimestamp(1, utcCalendar);
		// Only the result set is closed; the prepared statement stays open for reuse.
		rs.close();

		return ts;
	}

	public String getSchemaName() throws SQLException {
		// The schema is taken to be the connecting user's name.
		return connection.getMetaData().getUserName();
	}

	public String getDatabaseName() throws SQLException {
		// Stays 0 if getDatabaseMajorVersion throws, which selects the first message at the catch.
		int databaseMajorVersion = 0;
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String databaseName = null;
		try {
			databaseMajorVersion = connection.getMetaData().getDatabaseMajorVersion();
			// Major version 19 queries CON_NAME; 11 queries DB_NAME.
			if (databaseMajorVersion > 11){
				/*
				 * From Oracle 12 on, a database can be a multitenant container database (CDB)
				 * hosting pluggable databases (PDB); CON_NAME returns the name of the current container.
				 */
				resultSet = statement.executeQuery("SELECT SYS_CONTEXT('USERENV', 'CON_NAME') FROM   \"DUAL\" ");
			} else {
				resultSet = statement.executeQuery("SELECT SYS_CONTEXT('USERENV', 'DB_NAME') FROM   \"DUAL\" ");
			}

			resultSet.next();
			databaseName = resultSet.getString(1);
		} catch (SQLException e) {
			String[] text = { "Could not determine database major version.", "Call to sys_context('userenv', . ) failed." };
			SQLException auxE = new SQLException(databaseMajorVersion == 0 ? text[0] : text[1], e.getSQLState(), e.getErrorCode());

			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return databaseName;
	}

	public String getDatabaseHost() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String databaseHost = null;
		try {
			resultSet = statement.executeQuery("SELECT \"HOST_NAME\" FROM   \"V$INSTANCE\" ");
			resultSet.next();
			databaseHost = resultSet.getString(1);
		} catch (SQLException e) {
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return databaseHost;
	}

	public String getSessionId() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String sessionId = null;
		try {
			// V$MYSTAT holds one row per statistic for the current session, all with the same SID,
			// so one row is enough.
			resultSet = statement.executeQuery("SELECT \"SID\" FROM   \"V$MYSTAT\" WHERE  ROWNUM = 1 ");
			resultSet.next();
			sessionId = resultSet.getString(1);
		} catch (SQLException e) {
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$MYSTAT failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return sessionId;
	}

	public Boolean isDatabaseKernel64Bit() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		Boolean is64Bit = null;
		try {
			// SADDR is printed as hex, four bits per digit: 16 digits give 64 and 8 give 32.
			resultSet = statement.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
			resultSet.next();
			String bits = resultSet.getString(1);
			// Any other result leaves is64Bit null, so callers get true, false or unknown.
			if (bits.equals("32")) {
				is64Bit = Boolean.FALSE;
			} else if (bits.equals("64")) {
				is64Bit = Boolean.TRUE;
			}
		} catch (SQLException e) {
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$SESSION failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return is64Bit;
	}

	public boolean isAlive() {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			// Only reachability matters; closing the statement closes its result set under JDBC
			// rules.
			statement.executeQuery("SELECT 0 FROM   \"DUAL\" ");
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				// statement is null if createStatement failed, so the broad catch also absorbs the
				// NullPointerException.
				statement.close();
			} catch (Exception ignored) {
			}
		}
	}

	public String getTechnicalDatabaseName() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String name = null;
		try {
			resultSet = statement.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
			resultSet.next();
			// A 64-bit kernel gives "ORA_64".
			name = "ORA_" + resultSet.getString(1);
		} catch (SQLException e) {
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$SESSION failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return name;
	}

	public String getTechnicalDatabaseRelease() throws SQLException {
		Statement statement = connection.createStatement();
		ResultSet resultSet = null;
		String release = null;
		try {
			// Returns V$INSTANCE's version string as the driver delivers it.
			resultSet = statement.executeQuery("SELECT \"VERSION\" FROM   \"V$INSTANCE\" ");
			resultSet.next();
			release = resultSet.getString(1);
		} catch (SQLException e) {
			SQLException auxE = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", e.getSQLState(), e.getErrorCode());
			auxE.setNextException(e);
			throw auxE;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			statement.close();
		}
		return release;
	}
}
