package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Db4PortingServices provides access to miscellaneous information about the underlying 
 * database system (i.e. DB2 for AS/400 host based native JDBC driver).
 */
public abstract class Db4PortingServices extends BasicDbPortingServices {
	/** UTC timestamp prepared statement for this connection. */
	private PreparedStatement utcTimeStmt = null;

	/**
	 * Constructs a Db4PortingServices object with the parameters.
	 * 
	 * @param connection JDBC connection.
	 */
	public Db4PortingServices(Connection connection)
	{
		super(connection);
	}
	
	/**
     * Returns the connection ID.
     * 
     * @return the connection ID
     * 
     * @throws SQLException
     */
    @Override
    public String getConnectionID() throws SQLException 
    {
        String dbHostName = getDatabaseHost();
        String dbName     = getDatabaseName();
        String dbSchemaName = getSchemaName();
        
        // The ID is host?name?schema, for example "HOST?ABC?SAPABC". It is built first so the
        // error message can show which part is null.
        String conId = dbHostName + "?" + dbName + "?" + dbSchemaName;
        
        if(dbHostName != null && dbName != null && dbSchemaName != null)
        {
            return conId;
        }
        else
        {
            throw new SQLException("db4: Failed to determine connection ID. " +
                                   " - Maybe current library is not an sql collection." +
                                   "(" + conId + ")", "SAP_DB4_DB_ADMINISTRATOR_REQUIRED", -99998);
        }
    }
    
    /**
     * Returns the current Timestamp converted to UTC time 
     * based on the calendar with zero time zone offset.
     * 
     * @return the current Timestamp
     * 
     * @throws SQLException
     */
    @Override
    public Timestamp getUTCTimestamp() throws SQLException 
    {
    	if (utcTimeStmt == null)
		{
    		// The statement is prepared once per instance and reused on every call; it is not
    		// closed here.
    		utcTimeStmt = connection.prepareStatement("SELECT CURRENT TIMESTAMP - CURRENT TIMEZONE FROM SYSTABLES");
    	}

    	ResultSet rs = utcTimeStmt.executeQuery();

		if(! rs.next() )
        {
            throw new SQLException("db4: Failed to get UTC timestamp on DB server - Maybe current library is not an sql collection.", "SAP_DB4_DB_ADMINISTRATOR_REQUIRED", -99998);
        }
    
        // Subtracting CURRENT TIMEZONE yields UTC server time, and the UTC calendar keeps the
        // JVM's zone from shifting it again.
        Timestamp ts = rs.getTimestamp(1, utcCalendar); // use utcCalendar to convert to UTC
        
        // close result set
       	rs.close();
       	
       	return ts;
    }
    
    /**
    * Returns the database product name of the connected registered database.
    * 
    * @return the database product name.
    * 
    * @throws SQLException 
    */	
   @Override
   public String getDatabaseProductName() throws SQLException
   {
       return connection.getMetaData().getDatabaseProductName();
   }
    
   /**
    * Returns the database user ID.
    *
    * @return the database user ID.
    * 
    * @throws SQLException 
    */
   @Override
   public String getUserName() throws SQLException 
    {
    	String     userName   = null;
   	    Statement  stmt   = null;
        ResultSet  rs     = null;
        String     stmtStr    = "SELECT USER FROM SYSTABLES";
                                    
        try
        {
            stmt = connection.createStatement();
            rs   = stmt.executeQuery(stmtStr);
            if (rs.next())
            {
                // The first row's value is trimmed. A missing object (-204) gives null instead of
                // an exception.
                userName = rs.getString(1).trim();
            }
        }
        catch(SQLException e)
        {
    		if (e.getErrorCode() != -204)
    		{
    			throw e;
    		}	
        }
        finally
        {
            if(rs != null)   { rs.close(); }
            if(stmt != null) { stmt.close(); }
        }
        
        return userName;
    }
   
   /**
    * Returns the database schema name of the current connection, which is the default collection.
    *
    * @return the schema name.
    * 
    * @throws java.sql.SQLException 
    */
   @Override
   public String getSchemaName() throws SQLException
   {
   	    String      dbSchema    = null;
   	    Statement   stmt        = null;
        ResultSet   rs          = null;
        // The schema is taken from the one that resolves the unqualified SYSTABLES view, that is,
        // the current default collection.
        String      stmtStr     = "SELECT TABLE_SCHEMA FROM SYSVIEWS WHERE TABLE_NAME = 'SYSTABLES'";
        
    	try
        {
            stmt = connection.createStatement();
            rs   = stmt.executeQuery(stmtStr);
            if (rs.next())
            {
                dbSchema = rs.getString(1).trim();
            }
        }
        catch(SQLException e)
        {
    		if (e.getErrorCode() != -204)
    		{
    			throw e;
    		}	
        }
    	finally
        {
    		if (rs != null)   { rs.close(); }
            if (stmt != null) { stmt.close(); }
        }
        
        return dbSchema;
   }    

    @Override
    public String getDatabaseName()  throws SQLException 
    {
    	// Get schema name
    	String databaseName = getSchemaName();

		if (databaseName == null)
        {
            return null;
        }
        
        // Before upper-casing, a name like "SAPABC" becomes "ABC". Only characters 3 to 5 are
        // kept, so "SAPABCD" also gives "ABC" and "SAP" gives "".
        databaseName = databaseName.toUpperCase(Locale.ENGLISH);
        
        if(databaseName.startsWith("SAP") || databaseName.startsWith("SHD"))
        {
            // convert SAP<databasename> or SHD<databasename> to <databasename>
            databaseName = databaseName.substring(3, Math.min(6, databaseName.length()));
        }

        return databaseName;
    }    

    @Override
    public Boolean isDatabaseKernel64Bit()  throws SQLException
    {
        // always reported as 64 bit kernel
        return Boolean.TRUE;
    }

    /**
     * Returns a protocol-specific boolean flag indicating whether current connection is alive and can be reused by another logical connection.
     * 
     * @return true or false.
     */
    @Override
    public boolean isAlive() 
    {
        return isConnectionAlive(connection);
    }

    /**
     * Returns a boolean flag indicating whether the corresponding select statement holds resources
	 * on the server after processing. This flag is taken into account during connection allocation.
	 * 
	 * @param transactionIsolationLevel
     */
    @Override
    public boolean selectAllocatesResources(int transactionIsolationLevel) 
    {
    	// same for all transaction isolation levels
    	return true;
    }
    
    /**
     * Any SQLException from isValid is reported as not alive. The timeout is 5 seconds.
     */
    public static boolean isConnectionAlive(Connection con)
    {
        boolean isAlive = false;
        
        try
        {
            // use .isValid(secs) new feature of JDBC (JDK 1.6)
            isAlive = con.isValid(5);
        }
        catch(SQLException e)
        {
            isAlive = false;
        }
        return isAlive;
    }

    /**
     * Only ASCII digits count. Null or empty input is false.
     */
    protected static boolean isNumber(String numString) 
    {
    	boolean isNum = true;
    	String digits = "0123456789";
    	
    	if (numString == null || numString.length() == 0)
    		return false;

    	for (int i=0; i<numString.length(); i++)
			if (!digits.contains(numString.substring(i,i+1)))
				isNum = false;

    	return isNum;
    }
    
    protected static String getJobNum(String jobid) 
    {
    	if (jobid == null)
    		return null;

    	String jobNum = "";
    	StringTokenizer slashTokenizer = new StringTokenizer(jobid, "/");
    	// "123456/USER/JOB" gives "123456". A first token that is not exactly six characters gives
    	// null.
    	if (slashTokenizer.countTokens() == 3)  // number/user/name
    	{
    		String first = slashTokenizer.nextToken().trim();
    		if (first.length() == 6)
    			jobNum = first;
    	}
    	else if (slashTokenizer.countTokens() == 1 && jobid.trim().length() == 26) // job number in positions 20-26
    	{
    		// For a 26-character name with no slash, the job number is in characters 20 to 25.
    		jobNum = jobid.substring(20,26).trim();
    	}
    	// Anything other than exactly six digits, including the empty default, becomes null.
    	if (!isNumber(jobNum) || jobNum.length() != 6)
    		jobNum = null;

    	return jobNum;
    }

    /**
     * Returns the technical name of the database system.
     * 
     * @return the technical name of the database system.
     * @throws SQLException
     */
    @Override
    public String getTechnicalDatabaseName() throws SQLException 
    {
		return "DB4";
    }
}
