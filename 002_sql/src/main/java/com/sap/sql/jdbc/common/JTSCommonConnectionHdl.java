package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.ResourceHandle.HandleState;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JTSCommonConnectionHdl provides the JTS specific implementation of the
 * open sql connection handle exposed to the user.
 */
public class JTSCommonConnectionHdl extends CommonConnectionImpl {

	private static final Location TRACE = Location
			.getLocation(JTSCommonConnectionHdl.class);

	JTSCommonConnectionHdl(CommonPooledConnection commonPoolConn,
			Connection nativeConnection, boolean supportsUncommittedRead) {
		super(commonPoolConn, nativeConnection, supportsUncommittedRead);

		if (TRACE.bePath())
			TRACE.entering(
					"JTSCommonConnectionHdl(boolean isDefaultCon, ...)",
					new Object[] { new Boolean(
							((JTSCommonPooledConnection) commonPoolConn)
									.isDefaultCon()) });

		if (TRACE.bePath())
			TRACE.exiting("JTSCommonConnectionHdl()");
	}
        
      
        
	/**
	 * Open result sets are closed before the native commit. The finally block resets the
	 * transaction state to 0 even when validate or the commit throws.
	 */
	public void commit() throws SQLException {
		if (TRACE.bePath())
			TRACE.entering("commit()");

		try {
			validate();

			closeResultSets();

			nativeConnection.commit();

		} finally {
			// reset the transaction state to inactive
			commonPoolConn.setTransactionState(0);

			if (TRACE.bePath())
				TRACE.exiting("commit()");
		}
	}

	/**
	 * Refused while the connection context is in auto commit mode. Even that refusal still resets
	 * the transaction state in the finally block.
	 */
	public void rollback() throws SQLException {
		if (TRACE.bePath())
			TRACE.entering("rollback()");

		try {
			validate();

			if (commonPoolConn.getAutoCommit()) {
				// the connection is in the auto commit mode
				throw Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql.jdbc.common_1134",
						new Object[] { "rollback()" });
			}
			closeResultSets();

			nativeConnection.rollback();

		} finally {
			// reset the transaction state to inactive
			commonPoolConn.setTransactionState(0);

			if (TRACE.bePath())
				TRACE.exiting("rollback()");
		}

	}

	/**
	 * Only false is accepted; true raises an unsupported-method error. validate runs first, so a
	 * closed handle fails with its own error.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		validate();
		if (autoCommit) {
			throw Syslog.createUnsupportedMethodError(this,
					"setAutoCommit(true)");
		}

		commonPoolConn.setAutoCommit(false);
	}

	/**
	 * Always false; the connection context is not consulted.
	 */
	public boolean getAutoCommit() throws SQLException {
		validate();
		return false;
	}

	/**
	 * Only READ_COMMITTED and READ_UNCOMMITTED are allowed. Asking for the current level returns
	 * without any native call.
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		if (TRACE.bePath())
			TRACE.entering("setTransactionIsolation(int)",
					new Object[] { new Integer(level) });

		try {
			validate();

			if ((level != Connection.TRANSACTION_READ_COMMITTED)
					&& (level != Connection.TRANSACTION_READ_UNCOMMITTED)) {
				throw Syslog
						.createAndLogOpenSQLException(this,
								"com.sap.sql.jdbc.common_1128", new Object[] {
										new Integer(level),
										new Integer(
												Connection.TRANSACTION_READ_UNCOMMITTED),
										new Integer(
												Connection.TRANSACTION_READ_COMMITTED) });
			}

			if (commonPoolConn.getTransactionIsolation() == level)
				return;

			// the pooled connection keeps the level; it refuses a change after selects in
			// the transaction before anything reaches the native connection
			commonPoolConn.setTransactionIsolation(level);

			// When the native side lacks uncommitted read, only the pooled connection records
			// READ_UNCOMMITTED. The native connection keeps its previous level, while
			// getTransactionIsolation still reports READ_UNCOMMITTED.
			if (level == Connection.TRANSACTION_READ_UNCOMMITTED) {
				if (nativeSupportsUncommittedRead) {
					nativeConnection.setTransactionIsolation(level);
				}
			} else {
				nativeConnection.setTransactionIsolation(level);
			}

		} finally {
			if (TRACE.bePath())
				TRACE.exiting("setTransactionIsolation(int)");
		}
	}

	public int getTransactionIsolation() throws SQLException {
		validate();
		return commonPoolConn.getTransactionIsolation();
	}

	/**
	 * Idempotent. notify false skips the pooled-connection callback, as vmcPooledEventOccurred
	 * requires. The finally block invalidates the context at most once and marks the handle closed
	 * even if closing statements fails.
	 */
	protected void close(boolean notify) {
		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		try {
			if (getHandleState() != HandleState.OPEN) {
				return;
			}

			closeStatements();

			if (notify) {
				commonPoolConn.connectionHandleClosed(this);
			}
		} finally {
			if (getHandleState() == HandleState.OPEN) {
				boolean valid = connectionContext.isValid();
				setHandleState(HandleState.CLOSED);
				if (valid) {
					invalidate();
				}
			}
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}
}
