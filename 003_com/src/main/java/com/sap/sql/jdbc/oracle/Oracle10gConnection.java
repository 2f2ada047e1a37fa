/*
 * Wraps a driver connection that must be an OracleConnection, and pushes the current thread's
 * logging context into Oracle end-to-end metrics. The constructor installs an
 * Oracle10gJdbcObjectFactory so statements and result sets get Oracle10g wrappers.
 * setEndToEndTracing reads transaction, session, user and application from a LogRecord bound to
 * the calling thread. It normalizes, strips and truncates those values into the reused metrics
 * array, then hands the array to the driver.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class Oracle10gConnection extends BasicConnection {
	/**
	 * Passed whole to setEndToEndMetrics: slot 0 is the action, 1 the client id, 3 the module. It
	 * is overwritten in place on each call.
	 */
	private final String[] metrics;

	/**
	 * Caps applied by truncating with substring in setEndToEndTracing.
	 */
	private static final int ACTION_MAX_LENGTH = 32;
	private static final int CLIENTID_MAX_LENGTH = 64;
	private static final int MODULE_MAX_LENGTH = 48;

	private static final String MODULE_SAP_PREFIX = "sap.com/";

	private static final String ACTION_JTA_PREFIX = "SAP J2EE Engine JTA Transaction : ";

	public Oracle10gConnection(Connection wrapped) {
		super(wrapped);

		factory = new Oracle10gJdbcObjectFactory(wrapped);

		metrics = new String[4];
	}

	/**
	 * Only two levels reach the driver: SERIALIZABLE stays, and any other value, such as
	 * REPEATABLE_READ, becomes READ_COMMITTED.
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		if (level == java.sql.Connection.TRANSACTION_SERIALIZABLE) {
			wrappedConnection.setTransactionIsolation(java.sql.Connection.TRANSACTION_SERIALIZABLE);
		} else {
			wrappedConnection.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
		}
	}

	/**
	 * The cast throws ClassCastException if the wrapped connection is not an OracleConnection.
	 */
	protected OracleConnection getWrappedConnection() {
		return (OracleConnection) wrappedConnection;
	}

	public void setEndToEndTracing() throws SQLException {
		// Anonymous subclass used to read the logging context of the current thread
		LogRecord logRecord = new LogRecord((LogController) null, (String) null, Thread.currentThread(), 0, (String[]) null, 0, null, (String) null, (String) null, (Object[]) null) {
		};
		String transaction = logRecord.getTransaction();
		String session = logRecord.getSession();
		String user = logRecord.getUser();
		String application = logRecord.getApplication();

		// Nulls become "" so the length checks below treat missing and empty values alike.
		if (transaction == null) {
			transaction = "";
		}
		if (session == null) {
			session = "";
		}
		if (user == null) {
			user = "";
		}
		if (application == null) {
			application = "";
		}

		// Action => transaction and session
		String action;
		String clientId;
		String module;

		// Transaction "T1" with session "S9" gives "T1:S9"; an empty transaction gives just "S9".
		action = transaction.length() > 0 ? transaction + ":" + session : session;

		clientId = user;
		module = application;

		if (action.length() != 0) {
			// The JTA prefix is stripped before truncation, so the 32 characters hold the
			// transaction's own text.
			if (action.startsWith(ACTION_JTA_PREFIX)) {
				action = action.substring(ACTION_JTA_PREFIX.length());
			}
			if (action.length() <= ACTION_MAX_LENGTH) {
				metrics[0] = action;
			} else {
				// A 40-character action keeps its first 32 characters.
				metrics[0] = action.substring(0, ACTION_MAX_LENGTH);
			}
		} else {
			// Null is written explicitly because the array is reused, so a value from an earlier
			// call would otherwise remain.
			metrics[0] = null;
		}
		if (clientId.length() != 0) {
			if (clientId.length() <= CLIENTID_MAX_LENGTH) {
				metrics[1] = clientId;
			} else {
				metrics[1] = clientId.substring(0, CLIENTID_MAX_LENGTH);
			}
		} else {
			metrics[1] = null;
		}
		if (module.length() != 0) {
			// "sap.com/myapp" becomes "myapp" before the 48-character cap.
			if (module.startsWith(MODULE_SAP_PREFIX)) {
				module = module.substring(MODULE_SAP_PREFIX.length());
			}
			if (module.length() <= MODULE_MAX_LENGTH) {
				metrics[3] = module;
			} else {
				metrics[3] = module.substring(0, MODULE_MAX_LENGTH);
			}
		} else {
			metrics[3] = null;
		}
		// metrics[2] is left unset
		getWrappedConnection().setEndToEndMetrics(metrics, (short) 0);
	}
}
