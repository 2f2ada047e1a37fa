package com.sap.sql.jdbc.db4;

import com.ibm.db2.jdbc.app.DB2Connection;
import com.ibm.db2.jdbc.app.DB2ConnectionHandle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Db4NtvPortingServices provides access to miscellaneous information about the underlying 
 * database system (i.e. for DB2 for AS/400 host based native JDBC driver).
 */
public class Db4NtvPortingServices extends Db4PortingServices
{
	/**
     * Constructs a Db4NtvPortingServices object with the parameters
     * 
     * @param connection JDBC connection.
     */
    public Db4NtvPortingServices(Connection connection)
    {
        super(connection);
    }
    	/**
        * Returns database product version.
        * 
        * @return the database product version
        * 
        * @throws SQLException 
        */
        @Override
        public String getDatabaseProductVersion() throws SQLException
        {
            return connection.getMetaData().getDatabaseProductVersion();
        }
    	/**
         * Returns a unique session identifier for the current database connection.
         * 
         * @return the session ID
         * 
         * @throws SQLException 
         */
        @Override
        public String getSessionId() throws SQLException
        {
            // Returns null for connections that are not native DB2 types; otherwise it returns the
            // six-digit job number, or null if the job name cannot be parsed.
            String jobid = "";
            if (connection instanceof DB2Connection)
            {
                jobid = ((DB2Connection)connection).getServerJobName();
            }
            else if (connection instanceof DB2ConnectionHandle)
            {
                jobid = ((DB2ConnectionHandle)connection).getServerJobName();
            }
            else
            {
                return null;
            }
            return getJobNum(jobid);
        }
    	/**
         * Returns technical database release information.
         * 
         * @return the technical database release information
         * 
         * @throws SQLException 
         */
        @Override
    	 public String getTechnicalDatabaseRelease() throws SQLException
         {
            return getDatabaseProductVersion();
         }
    	 /**
          * Get the hostname of the database manager.<br> 
          * The local catalog name is queried first; if that table is not found,
          * the current server is queried instead.
          * 
          * @return the hostname
          * 
          * @throws SQLException 
          */
         @Override
         public String getDatabaseHost() throws SQLException
         {
             String      dbHostName      = null;
             Statement   stmt            = null;
             ResultSet   rs              = null;
             // The local catalog is the row with CATALOG_TYPE 'LOCAL' and no ASP number.
             String      stmtStr         = "SELECT CATALOG_NAME FROM QSYS2.LOCATIONS  WHERE CATALOG_ASPNUM IS NULL AND CATALOG_TYPE = 'LOCAL'";
             String      fallbackStmtStr = "SELECT CURRENT SERVER FROM SYSTABLES";
         
     		try
             {
                 stmt = connection.createStatement();
                 rs   = stmt.executeQuery(stmtStr);
                 if (rs.next())
                 {
                     // Only the first row is used, trimmed; if there are no rows, the host stays
                     // null.
                     dbHostName = rs.getString(1).trim();
                 }
             }
             catch(SQLException e)
             {
         		// Only "object not found" (-204) switches to the fallback query. Any other error
         		// is rethrown.
         		if (e.getErrorCode() == -204)
         		{
         			// ErrorCode -204: object not found, use fallback query
         			try 
         			{
         	            // This reuses the statement whose first query failed.
         	            rs   = stmt.executeQuery(fallbackStmtStr);
         	            if (rs.next())
         	            {
         	                dbHostName = rs.getString(1).trim();
         	            }
         	        }
         			catch(SQLException sqle)
         			{
         				// If the fallback also gets -204, the result is null. Any other fallback
         				// error rethrows the original exception, not sqle.
         				if (sqle.getErrorCode() != -204)
         				{
         					// In this case, raise original exception
         					throw e;
         				}
         			}
         		}
         		else
         		{
         			throw e;
         		}	
             }
     		finally
             {
     			if (rs != null)    { rs.close(); }
     			if (stmt != null)  { stmt.close(); }
             }
     		return dbHostName;
         }
}
