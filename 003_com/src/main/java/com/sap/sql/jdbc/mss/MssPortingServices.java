package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/**
 * <p>Title: MssPortingServices</p>
 * <p>Description: This class defines a set of methods to access some MSSQL functionalities not covered by the direct use of the SQL interface.</p>
 */

public class MssPortingServices extends BasicDbPortingServices {

    /**
     * Prepared once on the first call and reused on later calls; it is never closed here.
     */
    private PreparedStatement utcTimeStmt = null;
    /**
     * Major server version, or 8 if it could not be read; the queries choose their form on whether
     * this is above 8.
     */
    private int mssVersion = -1;

    /**
     * Constructor for MssPortingServices
     */
    public MssPortingServices(Connection con) {
        super(con);

        // If reading the metadata fails, the server is treated as version 8, so the queries are
        // sent without a trailing semicolon and the size methods return -1.
        try {
            DatabaseMetaData metaData = con.getMetaData();
            mssVersion = metaData.getDatabaseMajorVersion();
        } catch (Exception ex) {
            // Something went wrong retrieving the DB version.
            // Assume its an old SQL Server
            mssVersion = 8;
        }
    }

    /**
     * getConnectionID returns a database name specific concatenated string that identified the JDBC connection, e.g. for
     * Oracle PID concatenated with session number, for MSS servername concatenated to db_id and user_id
     */
    public String getConnectionID() throws SQLException {

        // Servers above version 8 get the statement ended with a semicolon; version 8 and below
        // get it without one.
        String sql = (mssVersion > 8) ?
             "select @@servername + ':' + convert(nvarchar,db_id()) + ':' + convert(nvarchar,user_id());" :
             "select @@servername + ':' + convert(nvarchar,db_id()) + ':' + convert(nvarchar,user_id())";
        Statement stmt = null;
        ResultSet rs = null;

        String res = null;
        stmt = connection.createStatement();
        rs = stmt.executeQuery(sql);
        // The result of next() is not checked, so the single row returned by this query is relied
        // on.
        rs.next();
        res = rs.getString(1);
        rs.close();
        stmt.close();        

        return res;
    }

    public SQLExceptionAnalyzer getSQLExceptionAnalyzer() throws SQLException {
        return new MssSQLExceptionAnalyzer(connection) ;
    }
    
    public Timestamp getUTCTimestamp() throws SQLException {
        if (utcTimeStmt==null) {
	    // The UTC time is read with utcCalendar so the server value is not shifted into the local
	    // JVM time zone.
	    String sql = (mssVersion > 8) ? "SELECT GETUTCDATE();" : "SELECT GETUTCDATE()";
            utcTimeStmt = connection.prepareStatement(sql);
        }
        ResultSet rs = utcTimeStmt.executeQuery();
        if (!rs.next())
            throw new SQLException("Failed to get UTC timestamp on DB server");
        Timestamp ts = rs.getTimestamp(1, utcCalendar);
        rs.close();
        return ts;
    }

	public String getDatabaseProductVersion() throws SQLException {
        String sql = (mssVersion > 8) ?
		"SELECT convert(nvarchar,SERVERPROPERTY('ProductVersion')) as Character_Value;" :
		"SELECT convert(nvarchar,SERVERPROPERTY('ProductVersion')) as Character_Value";
        Statement stmt = null;

        String productVersion = null;
        stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        if (rs.next()) {
            productVersion = rs.getString(1);
        }
        rs.close();
        stmt.close();

        // Normalizes the version to the form aa.bb.cccc.dd, padding each part with leading zeros.
        // For example, "9.0.2047.0" becomes "09.00.2047.00". Missing parts become zeros, and parts
        // longer than the width are kept as they are.
        String formattedProductVersion = null;
		if (productVersion != null) {
			// Consecutive dots are treated as one separator, so an empty part never shows up as a
			// token.
			StringTokenizer st = new StringTokenizer(productVersion, ".");
			String aa = null; 
			String bb = null;
			String cccc = null;
			String dd = null;
			if (st.hasMoreTokens()) {
				aa = st.nextToken();
				if (st.hasMoreElements()) {
					bb = st.nextToken();
					if (st.hasMoreElements()) {
						cccc = st.nextToken();
						if (st.hasMoreElements()) {
							dd = st.nextToken();
						}
					}
				}
			}

			String aaS;
			if (aa != null) {
				switch (aa.length()) {
				case 0:
					aaS = "00";
					break;
				case 1:
					aaS = '0' + aa;
					break;
				default:
					aaS = aa;
					break;
				}
			} else {
				aaS = "00";
			}

			String bbS;
			if (bb != null) {
				switch (bb.length()) {
				case 0:
					bbS = "00";
					break;
				case 1:
					bbS = '0' + bb;
					break;
				default:
					bbS = bb;
					break;
				}
			} else {
				bbS = "00";
			}

			String ccccS;
			if (cccc != null) {
				switch (cccc.length()) {
				case 0:
					ccccS = "0000";
					break;
				case 1:
					ccccS = "000" + cccc;
					break;
				case 2:
					ccccS = "00" + cccc;
					break;
				case 3:
					ccccS = '0' + cccc;
					break;
				default:
					ccccS = cccc;
					break;
				}
			} else {
				ccccS = "0000";
			}

			String ddS;
			if (dd != null) {
				switch (dd.length()) {
				case 0:
					ddS = "00";
					break;
				case 1:
					ddS = '0' + dd;
					break;
				default:
					ddS = dd;
					break;
				}
			} else {
				ddS = "00";
			}

			formattedProductVersion = aaS + '.' + bbS + '.' + ccccS + '.' + ddS;
		}
        return formattedProductVersion;
	}

	/**
	 * Gives back the user name.
	 */
	public String getUserName() throws SQLException {
	    
	    String sql = (mssVersion > 8) ? 
		"select user_name();" :
		"select user_name()";
	    Statement stmt = null;
	    
	    String userName = null;
	    stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if (rs.next()) {
		userName = rs.getString(1);
	    }
	    rs.close();
	    stmt.close();

	    return userName;
	}

	/**
	 * Gives back the schema name.
	 */
	public String getSchemaName() throws SQLException {
	    return getUserName();
	}

	/**
	 * Gives back the database name.
	 */
	public String getDatabaseName() throws SQLException {
	    
	    String sql = (mssVersion > 8) ? 
		"select db_name();" :
		"select db_name()";
	    Statement stmt = null;
	    
	    String dbName = null;
	    stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if (rs.next()) {
		dbName = rs.getString(1);
	    }
	    rs.close();
	    stmt.close();
	    
	    return dbName;
	}

	/**
	 * Gives back the host of the database or <code>null</code> if unknown.
	 */
	public String getDatabaseHost() throws SQLException {
	    
	    String sql = (mssVersion > 8) ? 
		"select @@servername;" :
		"select @@servername";
	    Statement stmt = null;
	    
	    String serverName = null;
	    stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if (rs.next()) {
		serverName = rs.getString(1);
	    }
	    rs.close();
	    stmt.close();
	    
	    return serverName;
	}

	/**
	 * Gives back an identifier of the session on the server, here the MSS
	 * process id (@@spid).
	 * 
	 * @return The identifier
	 */
	public String getSessionId() throws SQLException {

	    
	    String sql = (mssVersion > 8) ?
		"select convert(nvarchar,@@spid);" :
		"select convert(nvarchar,@@spid)";
	    Statement stmt = null;
	    ResultSet rs = null;
	    
	    String res = null;
	    stmt = connection.createStatement();
	    rs = stmt.executeQuery(sql);
	    rs.next();
	    res = rs.getString(1);
	    rs.close();
	    stmt.close();        

	    return res;
	}

	/**
	 * Returns if the MSS database kernel is running in 64 bit mode.
	 */
	public Boolean isDatabaseKernel64Bit() throws SQLException {
	    
	    String sql = (mssVersion > 8) ?
		"select convert(nvarchar(1024),SERVERPROPERTY('Edition'));" :
		"select convert(nvarchar(1024),SERVERPROPERTY('Edition'))";
	    Statement stmt = null;
	    
	    String version = null;
	    stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if (rs.next()) {
		version = rs.getString(1);
	    }
	    rs.close();
	    stmt.close();        
	    
	    // If the query returns no row or the value is NULL, version stays null and this line
	    // throws a NullPointerException. isAlive catches that and returns false.
	    if (version.indexOf("64") >= 0) {
		return new Boolean(true);
	    } else {
		return new Boolean(false);
	    }
	}

	/**
	 * Checks whether the connection is usable by running a simple query on the database.
	 */
	public boolean isAlive() {

	    try {
		// This runs a real query, so any failure, including a NullPointerException, is reported as
		// a dead connection.
		isDatabaseKernel64Bit(); // try to execute select statement
		return true;
	    } catch (Exception ex) {
		return false;
	    }
	    
	}

	/**
	 * Returns <code>true</code> if a successful SELECT at a given transaction isolation 
	 * level allocates resources which must be freed with a transaction. This is the
	 * case with default settings for MSS.
     * @param transactionIsolationLevel isolation level
	 */
	public boolean selectAllocatesResources(int transactionIsolationLevel) {
	    // With default settings, only READ_UNCOMMITTED avoids holding locks until the end of the
	    // transaction; every higher level returns true.
	    return transactionIsolationLevel > Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	public String getTechnicalDatabaseName() throws SQLException {
	    
	    String sql = (mssVersion > 8) ?
		"select @@version;" :
		"select @@version";
	    Statement stmt = null;
	    
	    String version = null;

	    // Any 32-bit kernel is reported as MSS_32 without reading @@version.
	    if (!(isDatabaseKernel64Bit().booleanValue())) {
		return "MSS_32";
	    }

	    stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery(sql);
	    if (rs.next()) {
		version = rs.getString(1);
	    }
	    rs.close();
	    stmt.close();
	    
	    // A 64-bit kernel that does not name X64 or AMD64 in either letter case is reported as
	    // IA64.
	    if ((version.indexOf("X64") >= 0) ||
		(version.indexOf("x64") >= 0) ||
		(version.indexOf("AMD64") >= 0) ||
		(version.indexOf("amd64") >= 0)) {
		return "MSS_64";
	    } else {
		return "MSS_IA64";
	    }
	}

	/**
	 * Returns the MSS Database Version including patchlevel, e.g. "9.00.2047.00".
	 * For 32 bit version 9 servers the version is prefixed with an edition letter.
	 */
	public String getTechnicalDatabaseRelease() throws SQLException {
	    
	    String productVersion = getDatabaseProductVersion();
	    
	    if (productVersion != null) {
		// getDatabaseProductVersion pads the major version to two digits; remove the leading zero for version numbers < 10
		if (productVersion.startsWith("0")) {
		    productVersion = productVersion.substring(1);
		}

		// The edition letter prefix is only added for version 9 on a 32-bit kernel.
		if (productVersion.startsWith("9.")) {

		    if (!(isDatabaseKernel64Bit().booleanValue())) {

			String sql = (mssVersion > 8) ? 
			    "SELECT convert(int, SERVERPROPERTY('EditionID'));" :
			    "SELECT convert(int, SERVERPROPERTY('EditionID'))";
			Statement stmt = null;
			// It stays 0 when no row comes back, so no prefix is added. Edition IDs not listed
			// below also leave the version unchanged.
			int editionID = 0;
			stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
			    editionID = rs.getInt(1);
			}
			rs.close();
			stmt.close();        
			
			switch (editionID) {
			  case -1534726760 :
			    productVersion = "S".concat(productVersion); 
			    break;
			  case 1333529388 :
			    productVersion = "W".concat(productVersion); 
			    break;
			}
			
		    }
		}
	    }
	    
	    return productVersion;
	}

	/**
	 * Gives back the size of a Table.
	 */
	public long getTableSize(String tableName) throws SQLException {
	    long data_used = 0L;

	    // sp_spaceused is only called on version 9 and later; earlier servers get -1, meaning
	    // unknown.
	    if (mssVersion < 9) {
		return -1L;
	    }

	    String schema = getSchemaName();

	    Statement st = connection.createStatement();
	    // The quotes are doubled so that the schema and table names fit inside the string literal
	    // passed to sp_spaceused.
	    ResultSet rs = st.executeQuery("exec sp_spaceused '" + escapeLiteral(schema) + ".[" + escapeLiteral(tableName) + "]';");
	    if (rs.next()) {

		String data_usedStr = null;

		data_usedStr = rs.getString("data");
		if (data_usedStr != null) {
		    // The column holds a number followed by a space and a unit, so only the part before
		    // the first space is parsed. A value with no space makes indexOf return -1, and
		    // substring then throws.
		    data_used = Long.valueOf(data_usedStr.substring(0, data_usedStr.indexOf(" "))).longValue();
		}
	    }
	    rs.close();
	    st.close();		

	    return data_used;
	}

	/**
	 * Gives back the size of a Table Index.
	 */
	public long getIndexSize(String tableName) throws SQLException {
	    long index_size = 0L;

	    if (mssVersion < 9) {
		return -1L;
	    }

	    String schema = getSchemaName();

	    Statement st = connection.createStatement();
	    ResultSet rs = st.executeQuery("exec sp_spaceused '" + escapeLiteral(schema) + ".[" + escapeLiteral(tableName) + "]';");
	    if (rs.next()) {

		String index_sizeStr = null;

		index_sizeStr = rs.getString("index_size");
		if (index_sizeStr != null) {
		    index_size = Long.valueOf(index_sizeStr.substring(0, index_sizeStr.indexOf(" "))).longValue();
		}
	    }
	    rs.close();
	    st.close();
	    
	    return index_size;
	}

	/**
	 * Gives back the size of a Table LOB.
	 */
	public long getLobSize(String tableName) throws SQLException {
	    long lob_used = 0L;

	    if (mssVersion < 9) {
		return -1L;
	    }

	    String schema = getSchemaName();

	    Statement st = connection.createStatement();
	    // Sums the used pages of the allocation units with type 2 and multiplies by 8, since one
	    // page is 8 KB. If no rows match, the sum is NULL and getLong returns 0.
	    ResultSet rs = st.executeQuery("select (sum(a.used_pages))*8 as lob_used from sys.partitions p, " +
					   "sys.allocation_units a where p.object_id = object_id('" + escapeLiteral(schema) + "." + escapeLiteral(tableName) + "') " +
					   "and p.partition_id = a.container_id " +
					   "and a.type = 2;");
	    if (rs.next()) {
		lob_used = rs.getLong("lob_used");
	    }

	    rs.close();
	    st.close();

	    return lob_used;
	}

	/**
	 * Returns if Table has compression active or not.
	 * Null is returned if compression is not supported.
	 */
	public Boolean isTableCompressed(String tableName) throws SQLException {

	    boolean table_compressed = false;

	    // Compression is only reported on version 10 and later; earlier servers get null, meaning
	    // unsupported.
	    if (mssVersion < 10) {
		return null;
	    }

 	    String schema = getSchemaName();

	    Statement st = connection.createStatement();
	    ResultSet rs = st.executeQuery("select data_compression from sys.partitions where " +
					   "object_id = object_id('" + escapeLiteral(schema) + "." + escapeLiteral(tableName) + "') and index_id <= 1;");
	    
	    if (rs.next()) {
		// Only the first partition row of the heap or clustered index is checked.
		table_compressed = (rs.getLong("data_compression") > 0);
	    }

	    rs.close();
	    st.close();

	    return table_compressed;
	}

	/**
	 * Returns if Table LOB has compression active or not.
	 * Null is returned if compression is not supported.
	 */
	public Boolean isLobCompressed(String tableName) throws SQLException {
	    return null;
	}

	/**
	 * Returns if all Table Indexes have compression active or not.
	 * Null is returned if compression is not supported.
	 */
	public Boolean isIndexCompressed(String tableName) throws SQLException {

	    int index_compressed = 0;
	    int index_notcompressed = 0;

	    if (mssVersion < 10) {
		return null;
	    }

 	    String schema = getSchemaName();

	    Statement st = connection.createStatement();
	    ResultSet rs = st.executeQuery("select data_compression from sys.partitions where " +
					   "object_id = object_id('" + escapeLiteral(schema) + "." + escapeLiteral(tableName) + "') and index_id <= 1;");
	    
	    // Every partition of the heap or clustered index is counted.
	    while (rs.next()) {
		if (rs.getLong("data_compression") > 0) {
		    ++index_compressed;
		} else {
		    ++index_notcompressed;
		}
	    }

	    rs.close();
	    st.close();	    

	    // True only when at least one row is compressed and none is uncompressed; no rows gives
	    // false.
	    return (index_compressed != 0 && index_notcompressed <= 0);
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeLiteral(String value) {
	    return value == null ? null : value.replace("'", "''");
	}

}
