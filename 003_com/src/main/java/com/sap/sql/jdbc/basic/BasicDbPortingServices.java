package com.sap.sql.jdbc.basic;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base for database-specific helpers; the optional queries return null or -1 here to mean "not
 * supported" unless a subclass overrides them.
 */
public abstract class BasicDbPortingServices {
	protected final Calendar utcCalendar;
	private final int timeZoneOffset;

    protected Connection connection;

    public BasicDbPortingServices(Connection connection) {

		// Calendar fixed to UTC, kept for subclasses that read timestamps in UTC.
		utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
		// Only the zone's raw offset is captured, once at construction; daylight saving
		// is added per timestamp when converting.
		timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
        this.connection = connection;
    }

    /**
     * Returns an unique identifier of this connection
     *
     * @return connection ID
     */
    public abstract String getConnectionID() throws SQLException;

    /**
     * Returns a timestamp with the current server time in the
     * UTC timezone. If the server does not support timestamps or
     * does not run in the UTC timezone the timestamp is
     * converted to UTC.
     *
     * @return the current time
     */
    public abstract Timestamp getUTCTimestamp() throws SQLException;

    /**
     * Converts a timestamp from local time zone to UTC
     *
     * @param timestamp server time stamp
     * @return UTC time stamp
     */
    protected Timestamp adjustUTCTimestamp(Timestamp timestamp) {
    	// Subtracts the offset (plus any daylight saving in effect) from the millisecond value,
    	// e.g. an offset of +3600000 ms (UTC+1) moves 10:00 to 09:00.
    	TimeZone localZone = TimeZone.getDefault();
    	int dstOffset = localZone.inDaylightTime(timestamp) ? localZone.getDSTSavings() : 0;
    	Timestamp ts = new Timestamp(timestamp.getTime() - timeZoneOffset - dstOffset);
    	// Restores the nanoseconds, because the Timestamp(long) constructor keeps only millisecond
    	// precision.
    	ts.setNanos(timestamp.getNanos());
    	return ts;
    }

    /**
     * Gets the vendor's name for the database backend
     *
     * @return database product name
     */
    public String getDatabaseProductName() throws SQLException {
        return connection.getMetaData().getDatabaseProductName();
    }

    /**
     * Gets the version number of the database in a vendor-specific format
     *
     * @return database product version
     */
    public String getDatabaseProductVersion() throws SQLException {
        return connection.getMetaData().getDatabaseProductVersion();
    }

    /**
     * Gets the user name of the connection on the database backend
     *
     * @return user name
     */
    public String getUserName() throws SQLException {
        return connection.getMetaData().getUserName();
    }

    /**
     * Gets the schema name used as default namespace in SQL statements sent to
     * the database backend.
     *
     * @return null in case the connection does not support schemas
     */
    public String getSchemaName() throws SQLException {
        return null;
    }

    /**
     * Gets the name of the database in which the current session is open.
     * @return null in case the connection does not support MDC
     */
    public String getDatabaseName() throws SQLException {
        return null;
    }

    /**
     * Gets the name of the database host which the current session has connected to.
     * @return null in case the connection does not support MDC
     */
    public String getDatabaseHost() throws SQLException {
        return null;
    }

    /**
     * Returns an unique identifier of this connection
     *
     * @return session ID
     */
    public String getSessionId() throws SQLException {
        return null;
    }

    /**
     * Returns if the server side is running on a 64-Bit OS or not
     *
     * @return null in case the connection does not support this
     */
    public Boolean isDatabaseKernel64Bit() throws SQLException {
        return null;
    }

    /**
     * Checks if the connection still works (e.g. is alive) and is expected to
     * work for some time
     * @return <code>true</code> if the connection is alive,
     *         <code>false</code> otherwise
     */
    public boolean isAlive()
    {
        // Defaults to false, so the base class never reports a live connection.
        return false;
    }

    /**
     * Checks if running a query that only returns data allocates
     * system resources (e.g. table and/or row locks). Even though
     * only a SELECT statement is used it could take additional
     * measures to prevent changes to the underlying database or
     * tables (write latches, locks, etc).
     *
     * @param transactionIsolationLevel selected transaction
     * isolation level
     * @return <code>true</code> if running a query that only
     * returns data allocates resources, <code>false</code>
     * otherwise
     */
    public boolean selectAllocatesResources(int transactionIsolationLevel)
    {
        return false;
    }

    /**
     * Gets the name of the database on which the current connection has
     * been established. The name identifies the name of the database server
     * or installation.
     * @return null in case the connection does not support identifying the
     * database installation.
     */
    public String getTechnicalDatabaseName() throws SQLException {
        return null;
    }
    /**
     * Gets the release identifier of the technical database.
     */
    public String getTechnicalDatabaseRelease() throws SQLException {
        return null;
    }
    /**
     * Get the size of the table, including index size and lobs, in bytes.
     *
     * @return numbers of bytes, used by the table
     *
     * @param tableName the value of schemaName.tableName
     *
     */
	public long getTableSize(String tableName) throws SQLException
	{
		// -1 means the size is not available; 0 would be a valid size.
		return -1l;
	}
	 /**
     * Get the table's LOB size,including index size and lobs, in bytes.
     *
     * @return numbers of bytes, used by the table's LOBs and Index
     *
     * @param tableName the value of schemaName.tableName
     *
     */
    public long getLobSize(String tableName) throws SQLException
	{
    	return -1l;
	}
    /**
     * Get the table's Index size, in bytes.
     *
     * @return numbers of bytes, used by the table's indexes
     *
     * @param tableName the value of schemaName.tableName
     *
     */
    public long getIndexSize(String tableName) throws SQLException
	{
    	return -1l;
	}

    /**
     * Check whether a table is compressed or not.
     *
     * @return true if compressed, false if not compressed,
     *    null in case the check is not supported.
     *
     * @param tableName the value of schemaName.tableName
     *
     */
    public Boolean isTableCompressed(String tableName) throws SQLException
    {
    	return null;
    }
    /**
     * Check whether a LOB is compressed or not.
     *
     * @return true if compressed, false if not compressed,
     *    null in case the check is not supported.
     *
     * @param tableName the name of the LOB
     *
     */
    public Boolean isLobCompressed(String tableName) throws SQLException
    {
    	return null;
    }
    /**
     * Check whether a INDEX is compressed or not.
     *
     * @return true if compressed, false if not compressed,
     *    null in case the check is not supported.
     *
     * @param tableName the value of schemaName.Indexname
     *
     */
    public Boolean isIndexCompressed(String tableName) throws SQLException
    {
    	return null;
    }

}
