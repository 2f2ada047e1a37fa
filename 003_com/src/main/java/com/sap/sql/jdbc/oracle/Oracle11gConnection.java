package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class Oracle11gConnection extends BasicConnection {

	/**
	 * Indexed 0 action, 1 client id, 3 module; index 2 is never written and stays null.
	 */
	private final String[] metrics;	
	
	/**
	 *	Maximum lengths of the end-to-end metrics
	 */
	private static final int ACTION_MAX_LENGTH = 32;
	private static final int CLIENTID_MAX_LENGTH = 64;
    private static final int MODULE_MAX_LENGTH = 48;
	
    private static final String MODULE_SAP_PREFIX = "sap.com/";
	private static final String ACTION_JTA_PREFIX = "SAP J2EE Engine JTA Transaction : ";
	
	public Oracle11gConnection(Connection conn) {
		super(conn);
		// Replaces the factory set by the superclass so statements, prepared statements and result
		// sets are wrapped in the Oracle 11g classes.
		factory = new Oracle11gJdbcObjectFactory(conn); 
		metrics = new String[4];
	}

	public void setTransactionIsolation(int level) throws SQLException {
    	/*
         * only SERIALIZABLE is passed to the JDBC driver as it is, 
         * every other level is sent as READ_COMMITTED 
         */
		if (level == Connection.TRANSACTION_SERIALIZABLE)
			wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		else
			wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    protected OracleConnection getWrappedConnection() {
        return (OracleConnection) wrappedConnection;
    }
    
    /** 
     * Sets the end-to-end metrics of the wrapped Oracle connection. 
     * All the metrics are set anew on each call - the metrics are not cumulative.
     *  
     * Current values:
     * 	- Transaction - the transaction id
     *  - session - the session id
     *  - application -  the application name
     *  - user - the client id
	 */
	public void setEndToEndTracing() throws SQLException {
		// getting the Log record 
		LogRecord logContext = new LogRecord((LogController) null, (String) null, Thread.currentThread(), 0, (String[]) null, 0, null, (String) null, (String) null, (Object[]) null) {
			// empty
		};
		// transaction, session, user and application names
		String transaction = logContext.getTransaction();
		String session = logContext.getSession();
		String user = logContext.getUser();
		String application = logContext.getApplication();
		
        // Nulls become empty strings so the length checks below work; empty values then end up as
        // null metrics.
        if (transaction == null) transaction = "";
        if (session == null) session = "";
        if (user == null) user = "";
        if (application == null) application = "";

        /*
         * Convert the parameters in order to fit the requirements from the Oracle JDBC,
         * these are:
         * - in case that there is a transaction the result will be  transaction:sessionid,
         *   the JTA prefix will be removed
         * - otherwise the result is sessionid
         * - User is taken as it is, the application loses the "sap.com/" prefix
         * The lengths will be measured and trimmed according to the expected ones
         */
        
        String action = transaction.length() > 0 ? (transaction + ":" + session) : session;
    	String clientid = user;
    	String module = application;
    	
        if(action.length() == 0)
    		metrics[0] = null;
    	else{
    		// The JTA prefix is removed before trimming, so the 32 characters kept come from the
    		// transaction id itself.
    		if(action.startsWith(ACTION_JTA_PREFIX)){
    			action = action.substring(ACTION_JTA_PREFIX.length());
    		}
    		if(action.length() <= ACTION_MAX_LENGTH)
    			metrics[0] = action;
    		else
    			metrics[0] = action.substring(0, ACTION_MAX_LENGTH);
    	}
    	
    		
    	if(clientid.length() == 0)
    		metrics[1] = null;
    	else{
    		if(clientid.length() <= CLIENTID_MAX_LENGTH)
    			metrics[1] = clientid;
    		else
    			metrics[1] = clientid.substring(0, CLIENTID_MAX_LENGTH);
    	}

    	if(module.length() == 0)
    		metrics[3] = null;
    	else{
    		// For example "sap.com/myapp" becomes "myapp" before the 48 character limit is
    		// applied.
    		if(module.startsWith(MODULE_SAP_PREFIX)){
    			module = module.substring(MODULE_SAP_PREFIX.length());
    		}
    		if(module.length() <= MODULE_MAX_LENGTH)
    			metrics[3] = module;
    		else
    			metrics[3] = module.substring(0, MODULE_MAX_LENGTH);
    	}
    	// Overwrites all metrics on each call; null entries clear earlier values.
    	getWrappedConnection().setEndToEndMetrics(metrics, (short) 0);
	}

}
