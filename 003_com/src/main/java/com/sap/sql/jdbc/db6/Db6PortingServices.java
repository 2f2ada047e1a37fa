/*
 * Answers DB2-specific questions about the wrapped JDBC connection for the shared base class:
 * identity strings, UTC server time, liveness, release string, and table, LOB and index sizes and
 * compression. Many methods run a short catalog or VALUES query on the inherited connection and
 * close their statement and result set on the normal path. getUTCTimestamp instead keeps one
 * prepared statement in a field for reuse, and isAlive relies on it. The size and compression
 * lookups first fetch the current schema through getSchemaName and pass it with the trimmed table
 * name.
 */
package com.sap.sql.jdbc.db6;

import com.ibm.db2.jcc.DB2Connection;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class Db6PortingServices extends BasicDbPortingServices {

	/**
	 * Prepared on the first getUTCTimestamp call and then reused by every later call on this
	 * object, so the query is prepared once per instance.
	 */
	private PreparedStatement utcTimeStmt = null;

	public Db6PortingServices(Connection connection) {
		super(connection);
	}

	@Override
	public String getConnectionID()	throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        String conid = null;

        stmt = this.connection.createStatement();

        // The ID joins three parts with hyphens: the trimmed current server, the trimmed current
        // schema, and 17 characters starting at position 9 of the creation time of the
        // SYSCAT.TRIGGERS catalog row.
        rs = stmt.executeQuery("SELECT RTRIM( CHAR( CURRENT SERVER ) ) || '-' || RTRIM( CHAR( CURRENT SCHEMA ) ) || '-' || SUBSTR( CHAR( CREATE_TIME ) , 9 , 17 ) FROM SYSCAT.TABLES WHERE TABSCHEMA = 'SYSCAT' AND TABNAME = 'TRIGGERS' ");
        rs.next();
        conid = rs.getString(1);
        rs.close();
        stmt.close();

        return conid;
	}

	@Override
	public Timestamp getUTCTimestamp() throws SQLException {
		if (utcTimeStmt == null)
			utcTimeStmt = connection.prepareStatement("VALUES(CURRENT TIMESTAMP - CURRENT TIMEZONE)");
		ResultSet rs = utcTimeStmt.executeQuery();
		if (!rs.next())
			throw new SQLException("Failed to get UTC timestamp on DB server");
		// Reading through the inherited utcCalendar stops the driver from reinterpreting the value
		// in the JVM's default time zone.
		Timestamp ts = rs.getTimestamp(1, utcCalendar);
		rs.close();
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
		Statement stmt = null;
		String userName = null;
		stmt = this.connection.createStatement();
		ResultSet rs = stmt.executeQuery("values( RTRIM( USER ) )");
		if (rs.next())
			userName = rs.getString(1);
		rs.close();
		stmt.close();
		return userName;
	}

	@Override
	public String getSchemaName() throws SQLException {
		Statement stmt = null;
		String schemaName = null;
		stmt = this.connection.createStatement();
		ResultSet rs = stmt.executeQuery("values( RTRIM( CURRENT SCHEMA ) )");
		if (rs.next())
			schemaName = rs.getString(1);
		rs.close();
		stmt.close();
		return schemaName;
	}

	@Override
	public String getDatabaseName() throws SQLException {
		Statement stmt = null;
		String dbName = null;
		stmt = this.connection.createStatement();
		ResultSet rs = stmt.executeQuery("values( RTRIM( CURRENT SERVER ) )");
		if (rs.next())
			dbName = rs.getString(1);
		rs.close();
		stmt.close();
		return dbName;
	}

	@Override
	public String getDatabaseHost() throws SQLException {
		String dbHost = null;
		String url = this.connection.getMetaData().getURL();
		if ((url != null) && (url.startsWith("jdbc:db2://"))
				&& (url.substring(11).indexOf(':') != -1))
			dbHost = url.substring(11, url.substring(11).indexOf(':') + 11);
		return dbHost;
	}

	@Override
	public String getSessionId() throws SQLException {
		String sessionId = null;
		// The connection must be the DB2 driver's own connection class, or this cast throws
		// ClassCastException.
		DB2Connection db2con = (DB2Connection)connection;
		sessionId = db2con.getDB2Correlator();
		return sessionId;
	}

	@Override
	public Boolean isDatabaseKernel64Bit() throws SQLException {
		String product = this.connection.getMetaData().getDatabaseProductName();
		// A name such as "DB2/XYZ64" gives TRUE, and "DB2/XYZ" gives FALSE. Any name not starting
		// with "DB2" gives null, meaning unknown.
		if (product.startsWith("DB2")) {
			if (product.indexOf("64") > 0)
				return Boolean.TRUE;
			return Boolean.FALSE;
		}
		return null;
	}

	@Override
	public boolean isAlive() {
		// Any failure of the UTC query, including a closed connection, is reported as not alive
		// rather than thrown.
		try {
			getUTCTimestamp();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean selectAllocatesResources(int transactionIsolationLevel) {
        // Answers true for every isolation level.
        return true;
    }

	@Override
	public String getTechnicalDatabaseName() throws SQLException {
		return "DB6";
	}

	@Override
	public String getTechnicalDatabaseRelease() throws SQLException {
		String reportedDBversion = connection.getMetaData().getDatabaseProductVersion();
        // At least 8 characters are needed: the first 3 are skipped, and the rest must supply two
        // 2-digit parts plus a fixpack.
        if(	reportedDBversion == null
        || reportedDBversion.length() < 8)
        	throw new SQLException();

        // Example: "ABC12345" becomes "12345", which gives "12." then "12.34.", and the fixpack
        // "5" is padded to "05", yielding "12.34.05". A longer fixpack is appended unpadded.
        reportedDBversion = reportedDBversion.substring(3);
        String technicalDBversion = reportedDBversion.substring(0, 2) + ".";
        technicalDBversion += reportedDBversion.substring(2, 4) + ".";
        String fixpack = reportedDBversion.substring(4);
        if (fixpack.length() == 1) {
            fixpack = "0" + fixpack;
        }        
        technicalDBversion += fixpack;
        return technicalDBversion;
	}
    
	@Override
	public long getTableSize(String tableName) throws SQLException {
		// Stays -1 when the function returns no row for the schema and table.
		long tabSizeKB = -1;
		String dbSchema = getSchemaName();
		PreparedStatement pstmt = this.connection.prepareStatement("SELECT data_object_p_size FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO(?, ?)) AS T");
		// Both the schema and the table name are trimmed, and a null table name throws before the
		// query runs.
		pstmt.setString(1, dbSchema.trim());
		pstmt.setString(2, tableName.trim());
		ResultSet rs = pstmt.executeQuery();
		if (rs.next())
			tabSizeKB = rs.getLong(1);          
		rs.close();
		pstmt.close();      
		return tabSizeKB;
	}

	@Override
	public long getLobSize(String tableName) throws SQLException {
		long lobSizeKB = -1;
		String dbSchema = getSchemaName();
		PreparedStatement pstmt = this.connection.prepareStatement("SELECT lob_object_p_size FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO(?, ?)) AS T");
		pstmt.setString(1, dbSchema.trim());
		pstmt.setString(2, tableName.trim());
		ResultSet rs = pstmt.executeQuery();
		if (rs.next())
			lobSizeKB = rs.getLong(1);          
		rs.close();
		pstmt.close();      
		return lobSizeKB;
	}

	@Override
	public long getIndexSize(String tableName) throws SQLException {
		long indexSizeKB = -1;
		String dbSchema = getSchemaName();
		PreparedStatement pstmt = this.connection.prepareStatement("SELECT index_object_p_size FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO(?, ?)) AS T");
		pstmt.setString(1, dbSchema.trim());
		pstmt.setString(2, tableName.trim());
		ResultSet rs = pstmt.executeQuery();
		if (rs.next())
			indexSizeKB = rs.getLong(1);
		rs.close();
		pstmt.close();
		return indexSizeKB;
	}

	@Override
	public Boolean isTableCompressed(String tableName) throws SQLException {
		long dictSizeKB = -1;
		String dbSchema = getSchemaName();
		PreparedStatement pstmt = this.connection.prepareStatement("SELECT dictionary_size FROM TABLE(SYSPROC.ADMIN_GET_TAB_INFO(?, ?)) AS T");
		pstmt.setString(1, dbSchema.trim());
		pstmt.setString(2, tableName.trim());
		ResultSet rs = pstmt.executeQuery();
		if (rs.next())
			dictSizeKB = rs.getLong(1);          
		rs.close();
		pstmt.close();
		// A missing row leaves -1, so the answer is false, as it is for a zero dictionary size.
		return (dictSizeKB > 0) ? true : false;
	}

	@Override
	public Boolean isIndexCompressed(String tableName) throws SQLException {
		// Starts true and only a row with "N" clears it, so a table with no index rows reports
		// true.
		boolean isCompressed = true;
		String dbSchema = getSchemaName();
		PreparedStatement pstmt = this.connection.prepareStatement("SELECT index_compressed FROM TABLE(sysproc.admin_get_index_info(?, ?, ?)) AS T");
		// The literal "T" fills the first parameter, followed by the schema and the table.
		pstmt.setString(1, "T");
		pstmt.setString(2, dbSchema.trim());
		pstmt.setString(3, tableName.trim());
		ResultSet rs = pstmt.executeQuery();
		while (rs.next())
			if ("N".equals(rs.getString(1)))
					isCompressed = false;
		rs.close();
		pstmt.close();
		return isCompressed;
	}

}
