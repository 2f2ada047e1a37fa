/*
 * Wraps a driver connection for DB2. When the driver reports JDBC 4 or later and accounting is not
 * switched off by system property, it pushes workload accounting client info to the database. The
 * identifier sapSID is cached in a static field shared by all instances and is looked up only
 * while still null; it feeds the Db2WlmAccWrapper built here. commit and rollback mark a new
 * transaction, and prepared statements use isFirstOfTransaction and setFirstOfTransaction to
 * resend the client info once per transaction. The constructor finally installs
 * Db2JdbcObjectFactory, which produces the DB2 statement and result-set wrappers.
 */
package com.sap.sql.jdbc.db2;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;

/**
 * DB2 porting for basic connection.
 */
public class Db2Connection extends BasicConnection
{
     
    
    
    /**
     * True when the driver's JDBC major version is below 4; then no client info is set, as
     * getClientInfo belongs to the JDBC 4 API.
     */
    private boolean isJDBC3connection = false;
    private boolean accSwitch = true;
	private Db2WlmAccWrapper wlmAccWrapper = null;
	/**
	 * Starts false, so the client info set in the constructor serves the first transaction; commit
	 * and rollback set it to true so the next execution resends it.
	 */
	private boolean firstOfTransaction = false;
	private static String sapSID = null;
	
	
    public Db2Connection(Connection aConnection) throws SQLException
    {
        super(aConnection);     

		DatabaseMetaData dbmd = aConnection.getMetaData();
		
	    int jdbcVersion = dbmd.getJDBCMajorVersion();
	    if (jdbcVersion < 4) {
	        isJDBC3connection = true;
	    }
	    // Only the exact value "false" turns accounting off; any other value, or no property,
	    // leaves it on.
	    if(System.getProperty("com.sap.sql.jdbc.db2.accounting")!=null && System.getProperty("com.sap.sql.jdbc.db2.accounting").equals("false")){
	    	accSwitch = false;
	    }
	    
	    if (!isJDBC3connection && accSwitch) {
	        if (sapSID == null) {
                setSapSID();
	        }	        
	        wlmAccWrapper = new Db2WlmAccWrapper(dbmd.getConnection().getClientInfo("ClientUser") ,sapSID);
	        setDb2ClientInfo();
	    }
	    
        factory = new Db2JdbcObjectFactory(this);
    }

    /*
     * Extract SAPSID from environment variable or retrieve SAP Profile name from the BASIS table J2EE_CONFIGENTRY 
     */
    private void setSapSID() {
        // First try to read instance profile name from environment variable
        try {
            sapSID = System.getenv("SAPSYSTEMNAME");
            // The environment value wins only if it is non-empty and has no blank; otherwise the
            // table lookup runs.
            if (sapSID != null && sapSID.length() != 0 && !sapSID.contains(" ")) {
                return;
            }
        }
        catch (Exception e) {
        }

        // Without a wrapped connection no query can run, so the empty string is cached; being
        // non-null, it stops later constructors from retrying.
        if (wrappedConnection == null) { 
            sapSID = "";
            return;
        }
        
        // If nothing found, then try to read the instance profile name from the BASIS table J2EE_CONFIGENTRY
        try {
	        PreparedStatement     ps = wrappedConnection.prepareStatement("SELECT VSTR FROM J2EE_CONFIGENTRY WHERE NAME IN ('~instance.box.number', '@instance.box.number') WITH UR FETCH FIRST 1 ROWS ONLY");
	        ResultSet             rs = ps.executeQuery();
	
	        while (rs.next()) {
	            String vstr = rs.getString(1);
	            // With FETCH FIRST 1 ROWS the loop runs at most once, and the first three
	            // characters of VSTR become the identifier.
	            sapSID = vstr.substring(0, 3);
	        }
			ps.close();
			if (sapSID != null && sapSID.length() != 0 && !sapSID.contains(" ")) {
			    return;
			}
        }
        catch (SQLException e) {
        }
        
        // Fallback: an empty identifier is cached, which also keeps later constructors from
        // repeating the lookup.
        sapSID = "";
        return;
    }
    
    public void commit() throws SQLException{
        super.commit();
        // The flag is set only after the commit returns; if super.commit throws, the flag keeps
        // its value.
        this.firstOfTransaction = true;
    }
    public void rollback() throws SQLException{
        super.rollback();
        this.firstOfTransaction = true;
    }
    
    public boolean isFirstOfTransaction(){
        return this.firstOfTransaction;
    }

    public void setFirstOfTransaction(boolean firstOfTransaction){
        this.firstOfTransaction = firstOfTransaction;
    }
    
    protected void setDb2ClientInfo() throws SQLClientInfoException {
		// Same guard as in the constructor, so wlmAccWrapper is non-null whenever it is used.
		if(!isJDBC3connection && accSwitch){
		    wlmAccWrapper.setDb2ClientInfo(this.wrappedConnection);
		}
	}
    
}
