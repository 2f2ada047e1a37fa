package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This class provides functions needed by the kernel to get meta data
 * from the DB-Server via additional DB-calls
 */
public class Oracle9iPortingServices extends BasicDbPortingServices {

	/**
	 * Prepared lazily on first use and reused afterwards; it is never closed here.
	 */
	private PreparedStatement utcTimeStmt = null;

	public Oracle9iPortingServices(Connection connection) {
		super(connection);
	}


	/**
	 * Returns the string to identify the db transaction to the db
	 * monitor. The format is "<userName>@<hostName>:<instanceName>".
	 * @return the 'application DB connection name' of the database server
	 */
	public String getConnectionID() throws SQLException {
		// Created outside the try block, so a failure of createStatement propagates without the
		// V$INSTANCE wrapper exception.
		Statement stmt     = connection.createStatement();
		ResultSet rs       = null;
		String hostName    = null;
		String instanceName = null;

		try {
			rs = stmt.executeQuery("SELECT \"HOST_NAME\", \"INSTANCE_NAME\" FROM   \"V$INSTANCE\" ");
			// The result of next is ignored; on an empty result getString throws and is reported
			// as a failed dictionary access.
			rs.next();
			hostName     = rs.getString(1);
			instanceName = rs.getString(2);
			return new StringBuffer().append(connection.getMetaData().getUserName())
				.append("@").append(hostName)
				.append(":").append(instanceName).toString();
		}
		catch (SQLException e) {
			// Keeps SQL state and error code of the cause so the exception analyzer still
			// categorizes the wrapped error, and chains the cause for details.
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.",e.getSQLState(),e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		}
		finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
	}


	/**
	 * Returns the current system timestamp of the database server in UTC.
	 * @return the current system timestamp of the database server in UTC.
	 * @throws SQLException the UTC time could not be determined due to a database error
	 */
	public Timestamp getUTCTimestamp() throws SQLException {
		ResultSet rs;
		if (utcTimeStmt == null) {
			utcTimeStmt = connection.prepareStatement("SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL");
		}
		rs = utcTimeStmt.executeQuery();
		if (rs.next() == false) {
			throw new SQLException("Failed to get UTC timestamp on DB server");
		}
		// Reads with utcCalendar so the value is interpreted as UTC rather than in the JVM default
		// time zone.
		java.sql.Timestamp t = rs.getTimestamp(1, utcCalendar);
		// Closed only on success; when next returns false the result set is left open.
		rs.close();
		return t;
	}



	/**
	 * Returns the name of the default schema of the database.
	 * @return the name of the default schema of the database.
	 * @throws SQLException the schema name could not be determined due to a database error
	 */
	public String getSchemaName() throws SQLException {
		return connection.getMetaData().getUserName();
	}

	/**
	 * Returns the name of the database.
	 * @return the name of the database.
	 * @throws SQLException the database name could not be determined due to a database error
	 */
	public String getDatabaseName() throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs   = null;
		String    dbName = null;
		try {
			rs = stmt.executeQuery("SELECT \"NAME\" FROM   \"V$DATABASE\" ");
			rs.next();
			dbName = rs.getString(1);
			return dbName;
		}
		catch (SQLException e) {
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$DATABASE failed.",e.getSQLState(),e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		}
		finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
	}


	/**
	 * Returns the name of the host of the database.
	 * @return the name of the host of the database.
	 * @throws SQLException the name of the host of the database could not be determined due to a database error
	 */
	public String getDatabaseHost() throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		String    hostName = null;
		try {
			rs = stmt.executeQuery("SELECT \"HOST_NAME\" FROM   \"V$INSTANCE\" ");
			rs.next();
			hostName = rs.getString(1);
			return hostName;
		}
		catch (SQLException e) {
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.",e.getSQLState(),e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		}
		finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
	}


	/**
	 * Returns the vendor identifier of the database.
	 * @return the vendor identifier of the database
	 */
	public int getVendorID() {
		// Fixed vendor identifier for Oracle in the porting services.
		return 5;
	}


	/**
	 * Returns if the database kernel is running in 64 bit mode.
	 * @return if the database kernel is running in 64 bit mode, or null if it could not be determined.
	 * @throws SQLException the system information could not be requested due to a database error
	 */
	public Boolean isDatabaseKernel64Bit() throws SQLException {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		String version;
		Boolean result = null;

		try {
			// SADDR is a raw address shown as hex, two characters per byte, so 4 times its length
			// is the address width in bits: 8 hex characters give 32, 16 give 64.
			rs = stmt.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
			rs.next();
			version = rs.getString(1);
			// Any value other than "32" or "64" leaves result null, meaning undetermined.
			if (version.equals("32")) {
				result = Boolean.FALSE;
			} else if (version.equals("64")) {
				result = Boolean.TRUE;
			}
		}
		catch (SQLException e) {
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$SESSION failed.",e.getSQLState(),e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		}
		finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
		return result;
	}

	/**
	 * This method returns whether the DB connection is still alive or
	 * has been aborted.
	 * @return true if a simple query still succeeds on the connection, false otherwise
	 */
	public boolean isAlive() {
		Statement stmt = null;
		try {
			// A null statement would make close throw NullPointerException, which the inner catch
			// swallows.
			stmt = connection.createStatement();
			// Any SQL error is taken as a dead connection and yields false rather than an
			// exception.
			stmt.executeQuery("SELECT 0 FROM   \"DUAL\" ");
			return true;
		} catch (SQLException e) {
			// silently ignore
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return false;

	}

	/**
	 * Returns the technical name of the database
	 * @return	technical name of the database
	 * @throws SQLException if the database name could not be determined
	 */
	public String getTechnicalDatabaseName() throws SQLException {

		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		String dbName = null;
		try {
			// Uses the same address width query as isDatabaseKernel64Bit, so the result is
			// "ORA_32" or "ORA_64" rather than a database name.
			rs = stmt.executeQuery("SELECT 4 * LENGTH(SADDR) FROM   \"V$SESSION\" WHERE  ROWNUM < 2 ");
			rs.next();
			dbName = rs.getString(1);
			return new StringBuffer().append("ORA_").append(dbName).toString();
		} catch (SQLException e) {
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$SESSION failed.", e.getSQLState(), e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		} finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
	}

	/**
	 * Returns the technical version of the database as reported by the instance.
	 * @return	the technical version
	 */
	public String getTechnicalDatabaseRelease() throws SQLException {

		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		String version = null;
		try {
			rs = stmt.executeQuery("SELECT \"VERSION\" FROM   \"V$INSTANCE\" ");
			rs.next();
			version = rs.getString(1);
			return version;
		} catch (SQLException e) {
			SQLException e2 = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.", e.getSQLState(), e.getErrorCode());
			e2.setNextException(e);
			throw e2;
		} finally {
			if (rs != null) {
				rs.close();
			}
			stmt.close();
		}
	}

}
