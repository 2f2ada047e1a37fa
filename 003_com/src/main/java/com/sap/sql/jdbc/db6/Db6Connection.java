package com.sap.sql.jdbc.db6;

import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;

/**
 * Porting specific implementation of Connection for DB2.
 */
public class Db6Connection extends BasicConnection {

	private static final String J2EE_ACCOUNTING_INFO = "SAP_J2E";
	private boolean isJDBC3connection = false;
	private boolean firstOfTransaction = false;
	// strings for optimizing client info buffering
	private String m_threadInfo = "";
	private String m_userInfo = "";
	private String m_accountingInfo = "";

	/**
	 * Constructor for Db6Connection.
	 * @param aConnection - SQL Connection that should be ported.
	 */
	public Db6Connection(Connection aConnection) throws SQLException {
		super(aConnection);
		
		DatabaseMetaData dbmd  = aConnection.getMetaData();
        int jdbcVersion = dbmd.getJDBCMajorVersion();
        if (jdbcVersion < 4) {
        	// Drivers below JDBC 4 lack setClientInfo, so client info is skipped for the whole
        	// connection.
        	isJDBC3connection = true;
        }
        
		this.setDb6ClientInfo();
		this.factory = new Db6JdbcObjectFactory(this);
	}

	
	/**
	 * @return if the current transaction is the first SQL command within this transaction.
	 */
	public boolean isFirstOfTransaction() {
	    return firstOfTransaction;
	}

	
	/**
	 * @param firstOfTransaction Value for if the current transaction is the first SQL command within this transaction.
	 */
	public void setFirstOfTransaction(boolean firstOfTransaction) {
	    this.firstOfTransaction = firstOfTransaction;
	}
	
	  /**
     * If (and only if) the underlying connection is not a JDBC3 connection
     * then set the following clientInfo values:
     * ApplicationName: the thread instance
     * ClientUser: the user name as referenced in SAP JAVA logging
     * ClientAccountingInformation: the constant SAP_J2E
     */
	protected void setDb6ClientInfo()
	throws SQLClientInfoException {

		if (isJDBC3connection) {
			// no information submitted
			return;
		}
		
        // The anonymous LogRecord exists only to read the current logging user through getUser.
        LogRecord logRecord = new LogRecord((LogController) null, (String) null, Thread.currentThread(), 0, (String[]) null,
                        0, null, (String) null, (String) null, (Object[]) null) { };

		long threadId = Thread.currentThread().getId();
		String threadInfo = Thread.currentThread().toString().concat(":").concat(String.valueOf(threadId)); 
		// concat never returns null, so this branch never runs; the 255 cap below bounds the value
		// sent as ApplicationName.
		if (threadInfo == null) {
			threadInfo = "";
		}
		else if (threadInfo.length() > 255) {
			threadInfo = threadInfo.substring(0, 255);
		}
		String user = logRecord.getUser();
		if (user == null) {
			user = "";
		}
		else if (user.length() > 255) {
			user = user.substring(0, 255);
		}
		
		// only issue info to DB if new values are needed
		if (!m_threadInfo.equals(threadInfo)) {
			m_threadInfo = threadInfo;
			wrappedConnection.setClientInfo("ApplicationName", threadInfo);
		}
		if (!m_userInfo.equals(user)) {
			m_userInfo = user;
			wrappedConnection.setClientInfo("ClientUser", user);
		}
		if (!m_accountingInfo.equals(J2EE_ACCOUNTING_INFO)) {
			m_accountingInfo = J2EE_ACCOUNTING_INFO;
			wrappedConnection.setClientInfo("ClientAccountingInformation", J2EE_ACCOUNTING_INFO);
		}
	} // setDb6ClientInfo
	
	
	/**
	 * {@inheritDoc}
	 */
	public void commit() throws SQLException {
		super.commit();
		// After commit or rollback, the next statement starts a new transaction.
		firstOfTransaction = true;
	}


	/**
	 * {@inheritDoc}
	 */
	public void rollback() throws SQLException {
		super.rollback();
		firstOfTransaction = true;
	}
	
} //-- End class
