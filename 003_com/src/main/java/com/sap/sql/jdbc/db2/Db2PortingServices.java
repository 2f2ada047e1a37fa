/*
 * Answers database-specific questions for the ported layer. It either runs DB2 catalog queries on
 * the wrapped connection or reads the connection's metadata: connection and session identifiers,
 * UTC time, schema, server and host names, and product release. The catalog queries open a fresh
 * Statement and close it before returning, except the UTC query, which keeps a cached prepared
 * statement in utcTimeStmt. isAlive probes the connection through getDatabaseName. getSessionId
 * casts the connection to DB2Connection, so it needs a DB2 JCC connection.
 */
package com.sap.sql.jdbc.db2;

import com.ibm.db2.jcc.DB2Connection;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * DB2 porting for basic connection.
 */
public class Db2PortingServices extends BasicDbPortingServices {

	/**
	 * Prepared on the first getUTCTimestamp call and reused by later calls.
	 */
	private PreparedStatement utcTimeStmt = null;
	
    public Db2PortingServices(Connection con) {
        super(con);
    }

    public String getConnectionID() throws SQLException {
    	
    	Statement stmt = null;
    	ResultSet rs = null;
    	String conid = null;
        
    	stmt = connection.createStatement();
        // Builds sqlid_server, plus _ipaddr when the server is found in the locations catalog
        // joined with ipnames. The left outer join on 1 = 1 keeps the single dummy row when no
        // address matches, and coalesce turns the missing address into an empty suffix: sqlid A
        // and server B without an address give A_B.
        rs = stmt.executeQuery("select rtrim(char(current sqlid)) concat '_' concat rtrim(char(current server))" + 
        		"  concat  coalesce (z.ipaddr,'') from sysibm.sysdummy1 "+
        	    "left outer join " + 
        	    "(select '_' concat rtrim(char(b.ipaddr)) as ipaddr "+
        		"from sysibm.locations a,  sysibm.ipnames b "+
        	    "where a.location =  char(current server) "+
        		"and a.linkname = b.linkname ) as z on 1 = 1 ");
        rs.next();
        conid =  rs.getString(1);
        
        rs.close();
        stmt.close();
        return conid;
    
    }

    /**
     * Get DSN timestamp which is in universal (UTC) time.
     * @return
     * @exception SQLException
     */
    public Timestamp getUTCTimestamp() throws SQLException
    {
    	if (utcTimeStmt == null)
		{
    		// Subtracting CURRENT TIMEZONE turns server local time into UTC.
    		utcTimeStmt = connection.prepareStatement("SELECT CURRENT TIMESTAMP - CURRENT TIMEZONE FROM SYSIBM.SYSDUMMY1");
		}
		ResultSet rs = utcTimeStmt.executeQuery();
		// An empty result becomes an SQLException rather than a null timestamp.
		if (!rs.next()) {
		    throw new SQLException("Failed to get UTC timestamp on DB server");
		}
		// Reading with utcCalendar makes the driver interpret the value in that calendar's zone
		// instead of the JVM default.
		Timestamp ts = rs.getTimestamp(1, utcCalendar);
		rs.close();
		return ts;
    }
    
    public String getDatabaseProductName() throws SQLException {
        return connection.getMetaData().getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException {        
        return connection.getMetaData().getDatabaseProductVersion();
    }
    
    /**
     * Get the user name from the connection metadata.
     */
    public String getUserName() throws SQLException {
        return connection.getMetaData().getUserName();
    }
    
    /**
     * Get the default schema name (current SQLID).
     */
    public String getSchemaName() throws SQLException {    	    	
    	Statement stmt = null;
    	String schemaName = null;
        
    	stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT RTRIM(CHAR(CURRENT SQLID)) FROM SYSIBM.SYSDUMMY1");
        // No row leaves schemaName null, and null is returned.
        if (rs.next()) {
        	schemaName = rs.getString(1);
        }
        rs.close();
        stmt.close();
        return schemaName;
    }
        
    public String getDatabaseName() throws SQLException 
    {    	    	
    	Statement stmt = null;
    	String dbName = null;
        
    	stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT RTRIM(CHAR(CURRENT SERVER)) FROM SYSIBM.SYSDUMMY1");
        if (rs.next()) {
        	dbName = rs.getString(1);
        }
        rs.close();
        stmt.close();
        return dbName;
    }

    public String getDatabaseHost() throws SQLException
    {    	    	    	
        String dbHost = null;
        String url = connection.getMetaData().getURL();
        
        if (url != null && url.startsWith("jdbc:db2://"))
        {
        	String rest = url.substring(11);
        	int end = rest.indexOf(':');
        	if (end < 0)
        	{
        		end = rest.indexOf('/');
        	}
        	if (end < 0)
        	{
        		end = rest.length();
        	}
        	dbHost = rest.substring(0, end);
        }
        return dbHost;

    }

    /**
     * Get DSN session id. It consists of the current server, the current member
     * (if any) and the DB2 correlator, separated by dots.
     * 
     * @return session id
     * @exception SQLException thrown by driver
     */
    public String getSessionId() throws SQLException
    {
        DB2Connection db2con = (DB2Connection)connection;

        Statement stmt  =  connection.createStatement();
        ResultSet rs =  stmt.executeQuery("select current server, current member " + 
        		 "from sysibm.sysdummy1 ");
        rs.next();        
        String server = rs.getString(1).trim();
        String member = rs.getString(2).trim();
        rs.close();
        stmt.close();
   
        // An empty member drops its separator: server S1, member M1 and correlator C give S1.M1.C,
        // and with no member the result is S1.C.
        String sessionId = 
    		server + "." + 
    		member + (member.length()>0 ? "." : "") +  
    		db2con.getDB2Correlator();  
        
        return sessionId;
    }
    
    public Boolean isDatabaseKernel64Bit() throws SQLException {
    	
    	DatabaseMetaData md= connection.getMetaData();
    	String db_vers= md.getDatabaseProductVersion();
    	if (0==db_vers.compareTo("DSN07011")) /*DB2 for z/OS version V7*/
    		return new Boolean(false);
        
        if (0==db_vers.compareTo("DSN08015")) /*DB2 for z/OS version V8*/
            return new Boolean(true);
                            
        // Any other version string yields null, leaving the bitness unknown.
        return null;
    }
    
    /**
     * {@inheritDoc}
     * Returns false if querying the database name fails.
     */
    public boolean isAlive() {
        try {
            getDatabaseName();
        }
        catch(Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * Dummy implementation always returning true.
     */
    public boolean selectAllocatesResources(int transactionIsolationLevel) {
        return true;
    }

	@Override
	public String getTechnicalDatabaseName() throws SQLException {
		return "DB2";
	}

	@Override
	public String getTechnicalDatabaseRelease() throws SQLException {
	    DatabaseMetaData md = connection.getMetaData();
	    String dbVersion = md.getDatabaseProductVersion();
		String dbRelease = null;
		
		// Versions shorter than eight characters give null. Characters 3-4 and 5-6 form the first
		// two parts, each losing one leading zero, and character 7 forms the third. For example,
		// "ABC10023" gives 10.2.3 and "ABC09105" gives 9.10.5.
		if (dbVersion != null && dbVersion.length() >= 8)
		{
			String dbV1 = dbVersion.substring(3,5);
			if (dbV1.charAt(0) == '0')
			{
				dbV1 = dbV1.substring(1,2);
			}
			
			String dbV2 = dbVersion.substring(5,7);
			if (dbV2.charAt(0) == '0')
			{
				dbV2 = dbV2.substring(1,2);
			}
			
			String dbV3 = dbVersion.substring(7,8);
			
			dbRelease = dbV1 + "." + dbV2 + "." + dbV3;
		}
		
		return dbRelease;
	}


}
