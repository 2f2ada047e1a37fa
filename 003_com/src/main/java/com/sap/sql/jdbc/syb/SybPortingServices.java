/*
 * Answers questions about the connected server by running small queries through the wrapped
 * connection, each method opening and closing its own Statement. Some answers are built from
 * others: the connection ID joins user, host and database name, the technical release reuses the
 * product version, and isAlive reuses the 64-bit check, so each of those costs one or more server
 * round trips.
 */
package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This is the Sybase implementation of the {@link BasicDbPortingServices} class.
 * 
 */
public class SybPortingServices
		extends BasicDbPortingServices
{
	public SybPortingServices(Connection con)
	{
		super(con);
	}

	/** {@inheritDoc} */
	@Override
	public String getConnectionID()
			throws SQLException
	{
		// For user app, server DBSRV and database sales the result is app@DBSRV:sales; building it
		// takes three separate queries.
		return getUserName() + "@" + getDatabaseHost() + ":" + getDatabaseName();
	}

	/** {@inheritDoc} */
	public SQLExceptionAnalyzer getSQLExceptionAnalyzer()
			throws SQLException
	{
		return new SybSQLExceptionAnalyzer(connection);
	}

	/**
	 * Returns the current server timestamp of the database as UTC
	 */
	@Override
	public Timestamp getUTCTimestamp()
			throws SQLException
	{
		Statement utcTimeStmt = connection.createStatement();
		ResultSet rs = utcTimeStmt.executeQuery("SELECT GETUTCDATE()");
		if (!rs.next())
			throw new SQLException("Failed to get UTC timestamp on DB server");
		// Passing utcCalendar lets the driver build the Timestamp as a UTC value rather than in
		// the JVM's default zone.
		Timestamp ts = rs.getTimestamp(1, utcCalendar);
		rs.close();
		utcTimeStmt.close();
		return ts;
	}

	@Override
	public String getDatabaseProductName()
			throws SQLException
	{
		// Returned as a constant; unlike the version, no query is run.
		return "Adaptive Server Enterprise";
	}

	@Override
	public String getDatabaseProductVersion()
			throws SQLException
	{
		String versionFromDb = null;
		// Queries the server on every call; nothing is cached here.
		Statement stmt = connection.createStatement();
		try
		{
			ResultSet rs = stmt.executeQuery("select @@sbssav");

			try
			{
				rs.next();
				versionFromDb = rs.getString(1);
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			stmt.close();
		}

		return versionFromDb;
	}

	@Override
	public String getUserName()
			throws SQLException
	{
		Statement stmt = null;
		String userName = null;

		stmt = connection.createStatement();

		ResultSet rs = stmt.executeQuery("select user_name()");

		// A query that returns no row leaves the name null.
		if (rs.next())
			userName = rs.getString(1);

		rs.close();
		stmt.close();

		return userName;
	}

	/**
	 * @see BasicDbPortingServices#getSchemaName()
	 */
	@Override
	public String getSchemaName()
			throws SQLException
	{
		// don't distinct between user/schema
		return getUserName();
	}

	@Override
	public String getDatabaseName()
			throws SQLException
	{
		Statement stmt = null;
		String dbName = null;

		stmt = connection.createStatement();

		ResultSet rs = stmt.executeQuery("select db_name()");

		if (rs.next())
			dbName = rs.getString(1);

		rs.close();
		stmt.close();

		return dbName;
	}

	@Override
	public String getDatabaseHost()
			throws SQLException
	{
		Statement stmt = null;
		String serverName = null;

		stmt = connection.createStatement();

		ResultSet rs = stmt.executeQuery("select @@servername");

		if (rs.next())
			serverName = rs.getString(1);

		rs.close();
		stmt.close();

		return serverName;
	}

	@Override
	public Boolean isDatabaseKernel64Bit()
			throws SQLException
	{
		Statement stmt = null;
		String version = null;

		stmt = connection.createStatement();

		ResultSet rs = stmt.executeQuery("select @@version");

		if (rs.next())
			version = rs.getString(1);

		rs.close();
		stmt.close();

		// The answer is true only when the @@version text contains the substring 64-bit.
		if (version.indexOf("64-bit") >= 0)
			return new Boolean(true);
		else
			return new Boolean(false);
	}

	/**
	 * Checks, if the connection is alive. A very cheap call to the database is
	 * executed to check whether the connection is alive.
	 * 
	 * @return boolean true, if the connection is alive, otherwise false.
	 */
	@Override
	public boolean isAlive()
	{

		try
		{
			// Any exception from the query or the check counts as a dead connection; the 64-bit
			// result itself is discarded.
			isDatabaseKernel64Bit();
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * @see com.sap.sql.jdbc.basic.BasicDbPortingServices#selectAllocatesResources(int)
	 */
	@Override
	public boolean selectAllocatesResources(int transactionIsolationLevel)
	{
		// READ_UNCOMMITTED (1) and NONE (0) give false; READ_COMMITTED (2) and every higher level
		// give true.
		return transactionIsolationLevel > Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	/**
	 * Returns a technical name for the type of database.
	 */
	@Override
	public String getTechnicalDatabaseName()
			throws SQLException
	{
		return "SYB";
	}

	/**
	 * Returns the release of the database.
	 */
	@Override
	public String getTechnicalDatabaseRelease()
			throws SQLException
	{
		// Returns the same @@sbssav text as getDatabaseProductVersion.
		return getDatabaseProductVersion();
	}

}
