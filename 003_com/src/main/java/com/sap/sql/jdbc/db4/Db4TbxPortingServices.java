package com.sap.sql.jdbc.db4;

import com.ibm.as400.access.AS400JDBCConnection;
import com.ibm.as400.access.AS400JDBCConnectionHandle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Porting specific information required for db4 Techbox/iSeries.
 */
public class Db4TbxPortingServices extends Db4PortingServices {

	
	/**
	 * Constructor for Db4TbxPortingServices
	 * @param connection - A connection to the Db4 Techbox/iSeries database.
	 */
	public Db4TbxPortingServices(Connection connection) {
		super(connection);
	} // Db4TbxPortingServices

	
	/**
	 * Returns the version of the Techbox/iSeries, the current statement runs on,
	 * as "V"Version"R"Release (e.g. V6R1).
	 * @return The version of the Techbox/iSeries.
	 */
	public String getDatabaseProductVersion()
	throws SQLException {
        String version = this.connection.getMetaData().getDatabaseProductVersion();

        StringTokenizer tokenizer = new StringTokenizer(version, " ");
       
        String token = null;
        
        // Keeps the first blank-separated token starting with V, in either case; when none is
        // found, token is reset to null and the raw product version is returned unchanged.
        while (tokenizer.hasMoreTokens() && !(token = tokenizer.nextToken()).toUpperCase(Locale.ENGLISH).startsWith("V")) {
        	token = null;
        }

        if (token != null) {
        	version = token.toUpperCase(Locale.ENGLISH);
        }

        return version;
	}

	
	/**
	 * Returns the Session ID associated with a connection.
	 * @return The Session ID associated with a connection.
	 */
	public String getSessionId() throws SQLException {
		String jobId = "";
		
		if ( this.connection instanceof AS400JDBCConnection ) {
			jobId = ( (AS400JDBCConnection) this.connection ).getServerJobIdentifier(); 
		} else if ( this.connection instanceof AS400JDBCConnectionHandle
				) {
			jobId = ((AS400JDBCConnectionHandle) this.connection).getServerJobIdentifier();
		}
		else {
			// Connections that are not AS400 driver connections have no session ID here.
			return null;
		}
		return getJobNum(jobId);
	}

	
	/**
	 * Returns the technical database release e.g. V6R1M0
	 * @return The technical database release.
	 */
	public String getTechnicalDatabaseRelease()
	throws SQLException {
        return this.getDatabaseProductVersion(); 
	}
	

	/**
	 * Returns the database host/server/database name.
	 * @return The database host/server/database name.
	 */
	public String getDatabaseHost() 
	throws SQLException {
		String dbHostName = null;
		String url = this.connection.getMetaData().getURL();
		if (url != null && url.startsWith("jdbc:as400://")) {
			dbHostName = url.substring(13);

			int iSlash     = dbHostName.indexOf("/");
			int iSemicolon = dbHostName.indexOf(";");

			if (iSemicolon != -1) {
				if (iSlash != -1) {
					dbHostName = dbHostName.substring(0, Math.min(iSlash, iSemicolon));
				}
				else {
					dbHostName = dbHostName.substring(0, iSemicolon);
				}
			}
			else {
				if (iSlash != -1) {
					dbHostName = dbHostName.substring(0, iSlash);
				}
			}
		}
		return dbHostName;
	}
} //-- End class
