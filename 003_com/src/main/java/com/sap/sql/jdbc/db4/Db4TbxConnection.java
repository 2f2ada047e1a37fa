package com.sap.sql.jdbc.db4;

import com.ibm.as400.access.AS400JDBCConnection;
import com.ibm.as400.access.AS400JDBCConnectionHandle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * Porting specific implementation of Connection for Techbox/iSeries.
 */
public class Db4TbxConnection extends Db4Connection {

	/**
	 * Constructor for Db4TbxConnection.
	 * @param aConnection - SQL Connection that should be ported.
	 */
	public Db4TbxConnection(Connection aConnection) throws SQLException {
		super(aConnection);
		this.factory = new Db4TbxJdbcObjectFactory(this);
		// Print information about the connection on standard output.
		this.traceConInfo(aConnection);
	} // Db4TbxConnection


	// Returns the db4 job id of the SQL connection.
	protected String getJobId(Connection con) {
		String jobId = null;
		try {
			if (con instanceof AS400JDBCConnection) {
				// The driver's identifier may come either as number/user/name or as a fixed-width
				// string; both cases are handled below.
				jobId = ((AS400JDBCConnection) con).getServerJobIdentifier();
			} else if (con instanceof AS400JDBCConnectionHandle) {
				jobId = ((AS400JDBCConnectionHandle) con).getServerJobIdentifier();
			}

			if (null == jobId) {
				return jobId;
			}

			StringTokenizer slashTokenizer = new StringTokenizer(jobId, "/");

			// Already in the form number/user/name.
			if (slashTokenizer.countTokens() == 3) {
				return jobId;
			}

			// Otherwise the ID has fixed-width fields:
			// job name - first 10 characters
			// user name - next 10 characters
			// job number - last 6 characters
			return (jobId.substring(20, 26).trim() + "/" + jobId.substring(10, 20).trim()+ "/" + jobId.substring(0, 10).trim());

		} catch (Exception e) {
			System.err.println("db4: Unexpected error determining job ID (" + jobId + ").");
			e.printStackTrace();
			return null;
		}
	} // getJobId

	/**
	 * Prints the client and server addresses and the job of the connection on standard output.
	 * @param connection
	 */
	private void traceConInfo(Connection connection) {
		Statement stmt = null;
		ResultSet rs   = null;
		String stmtStr = "SELECT CLIENT_IP_ADDRESS, CLIENT_PORT_NUMBER, SERVER_IP_ADDRESS, SERVER_PORT_NUMBER, LOCAL_HOST_NAME, HOST_VERSION"
		                 + " FROM TABLE(QSYS2.TCPIP_INFO()) AS A";

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(stmtStr);
			if (rs.next()) {
				System.out.println(     "db4: Connected from " + rs.getString(1) + ":" + rs.getString(2) + " to " + rs.getString(3) + ":" + rs.getString(4)
						             + " ("      + rs.getString(5)      + ")"
						             + ", " + rs.getString(6).trim() + ", [" + this.getJobId(connection)      + "]");
			}
		} catch (SQLException e) {
			// SQL code -204 means the object is missing; every other failure prints nothing at
			// all.
			if (e.getErrorCode() == -204) {
				// QSYS2.TCPIP_INFO is not available; only print the job.
				System.out.println("db4: Connected to job " + this.getJobId(connection));
			}
		} finally {
			try {
				if (rs   != null) { rs.close();   }
				if (stmt != null) { stmt.close(); }
			} catch (SQLException ignore) { }
		}
	} // traceConInfo

} //-- End class
