/*
 * Wraps an Oracle driver connection so that pool notifications, isolation levels and end-to-end
 * tracing become calls on the driver connection. The constructor queries the session's instance
 * number and session id once. These are kept only for the failover debug lines written on entry,
 * exit and error. Get and release notifications become beginRequest and endRequest, and their
 * failures are logged rather than thrown. setEndToEndTracing copies transaction, session, user and
 * application from a log record built on the current thread into the driver's metrics array, cut
 * to fixed lengths.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.LogRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

/**
 * JDBC connection Wrapper
 * 
 */
public class OracleGenericConnection extends BasicConnection {
		// tracing
		private static final Category CATEGORY = Category.SYS_DATABASE;
		public static final Location LOCATION = Location.getLocation(OracleGenericConnection.class);
		
		/**
		 * Returns one row with the instance number and session id; only the constructor runs it.
		 */
		private static final String INSTANCE_SESSION_ID_QUERY = "select sys_context('userenv', 'instance'), sys_context('userenv', 'sid') from dual";
		
		private static final Location DEBUG_LOCATION = Location.getLocation("com.sap.sql.jdbc.FailOverDebug");
		private static final int DEBUG_ACTION_NONE = 0;
		private static final int DEBUG_ACTION_ENTER = 1;
		private static final int DEBUG_ACTION_EXIT = 2;
		private static final int DEBUG_ACTION_ERROR = 3;
		/**
		 * Builds one line: the thread id as 8 hex digits, instance and session as 3 zero-padded
		 * digits (or N/A when zero), the connection state, a marker, then method, message and
		 * throwable. For example, thread 26, instance 1, session 42, open gives "0000001a
		 * 001:042:OPN => notifyGetConnection". Holding the lock on DEBUG_LOCATION makes concurrent
		 * callers build and write their lines one at a time.
		 */
		private static final void debug(OracleGenericConnection ogc, int action, String method,
				String message, Throwable t) {
			synchronized (DEBUG_LOCATION) {
				String instanceIdS = "N/A";
				String sessionIdS  = "N/A";
				String isClosedS   = "N/A";
				if (ogc != null) {
					// A zero id, left when the constructor query failed or found no row, prints as
					// N/A.
					if (ogc.instanceId != 0) {
						instanceIdS = String.format("%03d", ogc.instanceId);
					}
					if (ogc.sessionId  != 0) {
						sessionIdS = String.format("%03d", ogc.sessionId);
					}
					try {
						// isClosed can throw; the state is then shown as EXC so debugging never
						// throws.
						if (ogc.getWrappedConnection().isClosed()) {
							isClosedS = "CLS";
						} else {
							isClosedS = "OPN";
						}
					} catch (Exception e) {
						isClosedS = "EXC";
					}
				}
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("%08x", Thread.currentThread().getId())).append(' ')
					.append(instanceIdS).append(':').append(sessionIdS).append(':').append(isClosedS).append(' ');
				// An action value outside the four constants adds no marker.
				switch (action) {
					case DEBUG_ACTION_NONE:
						sb.append("   ");
						break;
					case DEBUG_ACTION_ENTER:
						sb.append("=> ");
						break;
					case DEBUG_ACTION_EXIT:
						sb.append("<= ");
						break;
					case DEBUG_ACTION_ERROR:
						sb.append("!! ");
						break;
				}
				if (method != null) {
					sb.append(method).append(' ');
				}
				if (message != null) {
					sb.append(message).append(' ');
				}
				if (t != null) {
					sb.append(t).append(' ');
				}
				DEBUG_LOCATION.debugT(sb.toString());
			}
		}
		
		private int instanceId = 0;
		private int sessionId  = 0;
		/**
		 * Sized 4 and indexed by the driver's end-to-end constants; each setEndToEndTracing call
		 * rewrites the action, client id and module slots and sends the whole array again.
		 */
		private final String[] metrics;
		private final static int ACTION_MAX_LENGTH = 32;
		private final static int CLIENTID_MAX_LENGTH = 64;
		private final static int MODULE_MAX_LENGTH = 48;
		private final static String MODULE_SAP_PREFIX = "sap.com/";
		// Oracle Generic environment: 
		//   Action      : transaction (without JTA prefix):session
		//   ClientId    : user  
		//   Client Info : <unused>
		//   Module      : application (without "sap.com/" prefix)
		private final static String ACTION_JTA_PREFIX       = "SAP J2EE Engine JTA Transaction : ";
		
		private final void debugi(String method) { // enter
			debug(this, DEBUG_ACTION_ENTER, method, null, null);
		}
		private final void debugo(String method) { // exit
			debug(this, DEBUG_ACTION_EXIT, method, null, null);
		}
		private final void debugx(String method, Throwable t) { // error
			debug(this, DEBUG_ACTION_ERROR, method, null, t);
		}

		public OracleGenericConnection(Connection wrappedConnection) {
			super(wrappedConnection);
			// Replaces the inherited factory so statements and result sets made through this
			// connection use the OracleGeneric wrappers.
			factory = new OracleGenericJdbcObjectFactory(wrappedConnection);
			metrics = new String[4];
			debugi("OracleGenericConnection");
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// If this query fails, the error is only traced and both ids stay 0.
				ps = wrappedConnection.prepareStatement(INSTANCE_SESSION_ID_QUERY);
				rs = ps.executeQuery();
				if (rs.next()) {
					instanceId = rs.getInt(1);
					sessionId = rs.getInt(2);
				}
			} catch (SQLException e) {
				debugx("OracleGenericConnection", e);
				// Ignorable error
			} finally {
				// The nested finally closes the statement even when closing the result set throws.
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					debugx("OracleGenericConnection", e);
					// Ignorable error
				} finally {
					try {
						if (ps != null) {
							ps.close();
						}
					} catch (SQLException e) {
						debugx("OracleGenericConnection", e);
						// Ignorable error
					}
				}
			}
			debugo("OracleGenericConnection");
		}

		@Override
		public void setTransactionIsolation(int level) throws SQLException {
			// Only serializable is passed through; every other level is mapped to read committed
            if (level == TRANSACTION_SERIALIZABLE) {
            	wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            } else {
            	wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            }
		}
		
		/**
		 * The cast throws ClassCastException if the wrapped connection is not an OracleConnection.
		 */
		protected OracleConnection getWrappedConnection() {
			return (OracleConnection)wrappedConnection;
		}

		public void setEndToEndTracing() throws SQLException {
			// The anonymous subclass is created only to read its getters for the current thread;
			// nothing is logged.
			LogRecord logRecord = new LogRecord((LogController)null, 
					(String)null, Thread.currentThread(), 0, (String[])null, 0, null, 
					(String)null, (String)null, (Object[])null) { /* just create log record object, no log */};
			String action = logRecord.getTransaction();
			String clientId = logRecord.getSession();
			String clientInfo = logRecord.getUser();
			String module = logRecord.getApplication();
			if (action == null) { action = ""; }
			if (clientId == null) { clientId = ""; }
			if (clientInfo == null) { clientInfo = ""; }
			if (module == null) { module = ""; }
			// With transaction "T1" and session "S9" the action is "T1:S9"; with an empty
			// transaction it is just "S9". The user value then becomes the client id.
			action = action.length() > 0 ? action + ':' + clientId : clientId;
			clientId = clientInfo;
			if (action.length() == 0) {
				// A null slot clears that metric on the driver instead of sending an empty string.
				metrics[OracleConnection.END_TO_END_ACTION_INDEX] = null;
			} else {
				// The JTA prefix is stripped after the session is appended; it can only match at
				// the start, so the result stays "transaction:session".
				if (action.startsWith(ACTION_JTA_PREFIX)) {
					action = action.substring(ACTION_JTA_PREFIX.length());
				}
				if (action.length() <= ACTION_MAX_LENGTH) {
					metrics[OracleConnection.END_TO_END_ACTION_INDEX] = action;
				} else {
					// Values longer than 32 characters keep only their first 32.
					metrics[OracleConnection.END_TO_END_ACTION_INDEX] = action.substring(0, ACTION_MAX_LENGTH);
				}
			}
			if (clientId.length() == 0) {
				metrics[OracleConnection.END_TO_END_CLIENTID_INDEX] = null;
			} else {
				if (clientId.length() <= CLIENTID_MAX_LENGTH) {
					metrics[OracleConnection.END_TO_END_CLIENTID_INDEX] = clientId;
				} else {
					metrics[OracleConnection.END_TO_END_CLIENTID_INDEX] = clientId.substring(0, CLIENTID_MAX_LENGTH);
				}
			}
			if (module.length() == 0) {
				metrics[OracleConnection.END_TO_END_MODULE_INDEX] = null;
			} else {
				// For example "sap.com/shop" becomes "shop" before the 48-character cut.
				if (module.startsWith(MODULE_SAP_PREFIX)) {
					module = module.substring(MODULE_SAP_PREFIX.length());
				}
				if (module.length() <= MODULE_MAX_LENGTH) {
					metrics[OracleConnection.END_TO_END_MODULE_INDEX] = module;
				} else {
					metrics[OracleConnection.END_TO_END_MODULE_INDEX] = module.substring(0, MODULE_MAX_LENGTH);
				}
			}
			// Sends all slots with sequence number 0.
			getWrappedConnection().setEndToEndMetrics(metrics, (short)0);
		}

		@Override
		public void notifyReleaseConnection() {
			if (LOCATION.bePath()) {
				LOCATION.pathT("Entered OracleGenericConnection.notifyReleaseConnection()");
			}
			try {
				debugi("notifyReleaseConnection");
				// A failure is traced and written to Syslog but not rethrown, so the caller's
				// release continues.
				getWrappedConnection().endRequest();
				debugo("notifyReleaseConnection");
			} catch (SQLException sqle) {
				debugx("notifyReleaseConnection", sqle);
				Syslog.logSQLException(this, sqle);
			}
		}

		@Override
		public void notifyGetConnection() {
			if (LOCATION.bePath()) {
				LOCATION.pathT("Entered OracleGenericConnection.notifyGetConnection()");
			}
			try {
				debugi("notifyGetConnection");
				getWrappedConnection().beginRequest();
				debugo("notifyGetConnection");
			} catch (SQLException sqle) {
				debugx("notifyGetConnection", sqle);
				Syslog.logSQLException(this, sqle);
			}
		}

        @Override
        public boolean isConnectionUnderneathDestroyed() {
            if (LOCATION.bePath()) {
                LOCATION.pathT("Entered OracleGenericConnection.isConnectionUnderneathDestroyed()");
            }
            try {
            	debugi("isConnectionUnderneathDestroyed");
            	// If isClosed throws, the method falls through and returns false, so the
            	// connection is treated as not destroyed.
            	boolean result = getWrappedConnection().isClosed();
            	debugo("isConnectionUnderneathDestroyed");
                return result;
            } catch (SQLException sqle) {
				debugx("isConnectionUnderneathDestroyed", sqle);
				Syslog.logSQLException(this, sqle);
            }
            return false;
        }

}
