/*
 * Hands out JDBC connections, pooled handles and XA handles from a shared connection Pool, and
 * also serves as that Pool's Factory. The Pool calls back into create, init, validate, cleanup,
 * interruptExecution and destroy to manage the physical connections. Each public getter first
 * checks that the source is open and, where needed, that a default user exists or that the source
 * is of XA type. It then calls get, which tries to take a connection at once and, failing that,
 * waits up to the configured wait time. Along the way get updates the request counters and can
 * dump connection details to the trace when the waiting queue grows long. Settings come from a
 * DSDescriptor in seconds and are stored in milliseconds; updateDataSource reapplies them
 * selectively through bit flags, and close shuts the pool down.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.connect.factory.PooledConnectionFactory;
import com.sap.sql.connect.pool.AdminAction;
import com.sap.sql.connect.pool.Factory;
import com.sap.sql.connect.pool.Pool;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.monitor.ConnectionInfo;
import com.sap.sql.jdbc.monitor.DataSourceInfo;
import com.sap.sql.jdbc.monitor.DestroyMode;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * The Pool is built with this object as its Factory, so pool-driven creation and destruction run
 * through createPooledConnection and closePooledConnection below.
 */
public class DBDataSourceImpl implements DBDataSource,
		Factory<ExtendedPooledConnection, UserCredentials, SQLException> {

	private final static Location TRACE = Location.getLocation(
			DBDataSourceImpl.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	/**
	 * Becomes maxConns when pooling is on and the descriptor gives zero or a negative count.
	 */
	static final int DEFAULT_MAX_CONNECTIONS = 100;
	/**
	 * Used when the descriptor's wait time is negative; setConnWaitTime turns it into 60000 ms.
	 */
	static final int DEFAULT_CONN_WAIT_TIME = 60; // in seconds

	/**
	 * Replaced by updateDataSource and set to null by close.
	 */
	DSDescriptor descriptor;
	PooledConnectionFactory poolConnFactory;

	/**
	 * Read by setInitConnections as the upper cap and by setWaitingLimit as the base of the
	 * percentage threshold.
	 */
	private volatile int maxConns;
	private volatile int initConns;
	/**
	 * How long the second, blocking attempt in get waits for a free connection.
	 */
	private long connWaitTime; // milliseconds
	private long connTimeout; // milliseconds
	private long cleanupInterval; // milliseconds

	/**
	 * This boolean switch is responsible for Connection Info dump suppression
	 */
	private volatile boolean suppressConnectionInfoDump = false;

	/**
	 * Whenever at least queueAlarmLimit threads are waiting for available
	 * connections, then Connection Info's will be dumped to trace
	 */
	private volatile int queueAlarmLimit;

	// Pool statistics:
	private volatile long reqSuccess;
	/**
	 * Counts requests that were served only after the blocking wait in get.
	 */
	private volatile long reqSuccessWait;
	/**
	 * Counts requests for which get still had no connection after waiting.
	 */
	private volatile long reqTimeout;
	/**
	 * Incremented only by newPooledConnection when connection creation throws.
	 */
	private volatile long reqError;
	
	/**
	 * Only stored and returned by the login timeout accessors; nothing else in this class reads
	 * it.
	 */
	private int loginTimeout;
	
	/**
	 * Set once by close; validate checks it so that most public methods fail after closing.
	 */
	private volatile boolean isClosed = false;

	/**
	 * False only for data sources whose name starts with "OpenSQLDataSource".
	 */
	private boolean closeOnShutdown;
	// connection info
	private boolean connInfo = false;
	/**
	 * Filled from the first connection created, unless the type is vendor SQL; the connInfo flag
	 * makes this happen at most once.
	 */
	private String databaseName = null;
	private String databaseServerName = null;
	private String vendorName = null;
	
	private final Pool<ExtendedPooledConnection, UserCredentials, SQLException> pool;
	/**
	 * Null unless the descriptor gives both a user name and a password; the default-user getters
	 * then fail in validateUserDefault.
	 */
	private final UserCredentials defaultUser;

	/**
	 * When it is true, connection request source, description and timestamp
	 * will be printed in the error trace.
	 */
	private boolean connectionRequestTracing;

	/**
	 * The order of the setters matters: maxConns must be set before setInitConnections caps
	 * against it and before setWaitingLimit derives the alarm limit from it. The pool is created
	 * last, with pooling disabled passed as the fourth argument's inverse.
	 */
	public DBDataSourceImpl(DSDescriptor descriptor,
			PooledConnectionFactory poolConnFactory, boolean connectionPooling)
			throws SQLException {
		this.descriptor = descriptor;
		this.poolConnFactory = poolConnFactory;
		// For example, "OpenSQLDataSource_X" gives false, and any other name gives true.
		this.closeOnShutdown = !descriptor.getDataSourceName().startsWith(
				"OpenSQLDataSource");
		this.connectionRequestTracing = ConfigurationStore.isConnectionRequestTracing();

		setMaxConnections(descriptor.getMaxConnections(), connectionPooling);
		setInitConnections(descriptor.getInitConnections());
		setConnWaitTime(descriptor.getConnectionWaitTime());
		setConnTimeout(descriptor.getConnectionTimeout());
		setCleanupInterval(descriptor.getCleanupInterval());

		// Uses the maxConns just computed, so a threshold of 50 with maxConns 100 gives an alarm
		// at 50 waiting requests.
		setWaitingLimit(maxConns);

		this.defaultUser = createDefaultUser(
				// user name
				descriptor.getDefaultUserName(),
				// password
				descriptor.getDefaultPassword());

		// create new pool
		pool = new Pool<ExtendedPooledConnection, UserCredentials, SQLException>(
				maxConns, this, defaultUser, !connectionPooling);
		// A fixed size of 10 is handed to pool.start, together with the initial count, the idle
		// timeout and the cleanup interval in milliseconds.
		int threadPoolSize = 10;
		pool.start(initConns, connTimeout, cleanupInterval, threadPoolSize);
	}

	/**
	 * Returns null when either value is null; empty strings still produce credentials marked as
	 * default.
	 */
	private static final UserCredentials createDefaultUser(String userName,
			String password) {
		UserCredentials credentials = null;
		if (userName != null && password != null) {
			credentials = new UserCredentials(true, userName, password);
		}
		return credentials;
	}

	/**
	 * Throws instead of returning null: get raises an exception when no connection is obtained.
	 */
	public Connection getConnection() throws SQLException {
		Connection conn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getConnection()");
		}
		try {
			validate();
			validateUserDefault();
			// validateUserDefault has already ensured that defaultUser is not null here.
			ExtendedPooledConnection poolConn = get(defaultUser);
			conn = poolConn.getConnection();
			return conn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(conn);
			}
		}
	}

	/**
	 * Explicit credentials are marked non-default, and no default-user check is made.
	 */
	public Connection getConnection(String user, String password)
			throws SQLException {
		Connection conn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getConnection(String, String)", new Object[] { user,
					"***" });
		}
		try {
			validate();
			UserCredentials userCredentials = new UserCredentials(false, user,
					password);
			ExtendedPooledConnection poolConn = get(userCredentials);
			conn = poolConn.getConnection();
			return conn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(conn);
			}
		}
	}

	/**
	 * Wraps the pooled connection in a PooledConnectionHandle bound to this data source, rather
	 * than exposing the pooled connection itself.
	 */
	public PooledConnection getPooledConnection() throws SQLException {
		PooledConnection pConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getPooledConnection()");
		}

		try {
			validate();
			validateUserDefault();
			ExtendedPooledConnection poolConn = get(defaultUser);
			pConn = new PooledConnectionHandle(poolConn, this);
			return pConn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(pConn);
			}
		}
	}

	public PooledConnection getPooledConnection(String user, String password)
			throws SQLException {
		PooledConnection pConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getPooledConnection(String, String)", new Object[] {
					user, "***" });
		}
		try {
			validate();
			UserCredentials userCredentials = new UserCredentials(false, user,
					password);
			ExtendedPooledConnection poolConn = get(userCredentials);
			pConn = new PooledConnectionHandle(poolConn, this);
			return pConn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(pConn);
			}
		}
	}

	/**
	 * The checks run in order: closed, then XA type, then default user, so a closed source reports
	 * closed before any type error.
	 */
	public XAConnection getXAConnection() throws SQLException {
		XAConnection xaConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getXAConnection()");
		}
		try {
			validate();
			validateXA();
			validateUserDefault();
			ExtendedPooledConnection poolConn = get(defaultUser);
			xaConn = new XAConnectionHandle(poolConn, this);
			return xaConn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(xaConn);
			}
		}
	}

	/**
	 * Same as the default variant but with explicit credentials; XA type is still required.
	 */
	public XAConnection getXAConnection(String user, String password)
			throws SQLException {
		XAConnection xaConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("getXAConnection(String, String)", new Object[] {
					user, "***" });
		}
		try {
			validate();
			validateXA();
			UserCredentials userCredentials = new UserCredentials(false, user,
					password);
			ExtendedPooledConnection poolConn = get(userCredentials);
			xaConn = new XAConnectionHandle(poolConn, this);
			return xaConn;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(xaConn);
			}
		}
	}

	/**
	 * Two-phase acquire. It first calls pool.get with a 0 ms wait; on null it logs the pool state
	 * and waits up to connWaitTime. Any exception is wrapped into com.sap.sql_0019, and a null
	 * after waiting raises com.sap.sql.connect_1232 with the pool size and queue length.
	 */
	private ExtendedPooledConnection get(UserCredentials userCredentials)
			throws SQLException {
		ExtendedPooledConnection pooledConn;

		try {
			pooledConn = pool.get(userCredentials, 0, TimeUnit.MILLISECONDS);
			if (pooledConn != null) {
				reqSuccess++;
			} else {
				// pool is exhausted
				if (TRACE.beWarning()) {
					TRACE.warningT(descriptor.getDataSourceName() + ":"
							+ pool.getInfo());
				}
				pooledConn = pool.get(userCredentials, connWaitTime,
						TimeUnit.MILLISECONDS);
				if (pooledConn != null) {
					reqSuccessWait++;
				}
				// waiting queue length check
				long queueLength = pool.getQueueLength();
				// Dump connection info if necessary
				dumpConnectInfoForLongQueues(queueLength);
			}
		} catch (InterruptedException e) {
			pooledConn = null;
			// Restores the interrupt status that the blocking wait cleared, so callers can still
			// see it.
			Thread.currentThread().interrupt();
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql_0019", new Object[] {
							e.getClass().getName(), e.getMessage() }, e);
		} catch (Exception e) {
			pooledConn = null;
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql_0019", new Object[] {
							e.getClass().getName(), e.getMessage() }, e);
		}

		// no connection became available within the wait time
		if (pooledConn == null) {
			reqTimeout++;
			if (TRACE.beWarning()) {
				TRACE.warningT(descriptor.getDataSourceName() + ":"
						+ pool.getInfo());
			}
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql.connect_1232", descriptor.getDataSourceName(),
					pool.totalSize(), pool.getQueueLength());
		}
		return pooledConn;
	}

	/**
	 * Dumps once when the queue reaches queueAlarmLimit, then stays silent until the queue drops
	 * to 0. Example with limit 50: a queue of 50 dumps and sets suppression, 70 does nothing, 0
	 * re-arms. With the limit at Integer.MAX_VALUE, no dump happens.
	 */
	private void dumpConnectInfoForLongQueues(long queueLength) throws SQLException {
		if (queueLength >= queueAlarmLimit && !suppressConnectionInfoDump) {
			Syslog.logWarning(this, "com.sap.sql.connect_1235", new Object[] {
					descriptor.getDataSourceName(), pool.totalSize(),
					queueLength });
			ConnectionInfoUtil.dumpConnectionInfo(getConnectionInfo(), connectionRequestTracing);
			suppressConnectionInfoDump = true;
		}
		//reset connection info dump suppression flag on "fallaway" below alarm level
		if (queueLength <= 0) {
			suppressConnectionInfoDump = false;
		}
	}


	/**
	 * Each flag bit selects one setting: 0x800 max, 0x1000 init, 0x2000 wait time, 0x4000 idle
	 * timeout, 0x8000 cleanup interval. For example, flag 0x6000 updates the wait time and the
	 * timeout, then makes one setIdleTimeout call.
	 */
	public DBDataSource updateDataSource(DSDescriptor updatedDescriptor,
			int flag) throws SQLException {

		if (TRACE.bePath()) {
			TRACE.entering("updateDataSource(DSDescriptor, int)", new Object[] {
					updatedDescriptor, new Integer(flag) });
		}
		try {
			validate();
			boolean adjust = false;
			if ((flag & 0x800) > 0) {
				// maxConns is recomputed with the updated pooling mode before the alarm limit and
				// the pool size are adjusted, because both depend on it.
				int maxC = updatedDescriptor.getMaxConnections();
				setMaxConnections(maxC, updatedDescriptor.isConnectionPooling());
				setWaitingLimit(maxConns);
				pool.adjustMaxSize(maxConns);
			}
			if ((flag & 0x1000) > 0) {
				// Because 0x800 is handled first, the cap uses the new maxConns. Only the field
				// changes here; the constructor already passed the old initConns to pool.start,
				// and no pool call follows.
				setInitConnections(updatedDescriptor.getInitConnections());
			}
			if ((flag & 0x2000) > 0) {
				setConnWaitTime(updatedDescriptor.getConnectionWaitTime());
			}
			if ((flag & 0x4000) > 0) {
				setConnTimeout(updatedDescriptor.getConnectionTimeout());
				adjust = true;
			}
			if ((flag & 0x8000) > 0) {
				setCleanupInterval(updatedDescriptor.getCleanupInterval());
				adjust = true;
			}

			// Timeout and cleanup interval share a single pool call, so it runs at most once, even
			// when both bits are set.
			if (adjust) {
				pool.setIdleTimeout(connTimeout, cleanupInterval);
			}

			// The whole descriptor is swapped, so getDataSourceInfo reports the new descriptor's
			// values even for bits that were not set.
			this.descriptor = updatedDescriptor;
			return this;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(this);
			}
		}
	}

	public void close() throws SQLException {

		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		// Makes repeated close calls harmless.
		if (isClosed) {
			// Already closed data source, do nothing.
			return;
		}
		try {
			// Set before shutdown, so getters racing with close fail in validate.
			isClosed = true;			
			pool.shutdown();
			this.descriptor = null;
			this.poolConnFactory = null;

		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}
	
	
	/**
	 * Returns the event's pooled connection to the pool; the listener signature cannot throw, so a
	 * SQLException is dropped.
	 */
	public void connectionClosed(ConnectionEvent event) {
		try {
			releasePooledConnection((ExtendedPooledConnection) event.getSource());
		} catch (SQLException ex) {
			// Ignored
		}
	}

	/**
	 * Traces the event's root exception together with the stack of the thread that delivered it.
	 * It then marks the pooled connection CLOSED_FATAL_ERROR and has the pool destroy it
	 * immediately.
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		Object connObj = event.getSource();
		// Log the exception stored in the event
		Exception rootSqlExc = event.getSQLException();
		// Never thrown; it only captures the current call stack for the trace below.
		Exception callStack = new SQLException("This is a call stack showing who have sent this event");
		TRACE
				.traceThrowableT(
						500,
						"DBDataSourceImpl.connectionErrorOccurred()\n" + ", This: "
								+ this + "\n" + ", Event: " + event + "\n"
								+ ", Connection: " + connObj + "\n"
								+ ", Root SQLException: " + getStackTrace(rootSqlExc),
						callStack);
		ExtendedPooledConnection pooledConn = null;

		// A source of another type is only logged at severity 500.
		if (!(connObj instanceof ExtendedPooledConnection)) {
			TRACE
					.logT(
							500,
							"DBDataSourceImpl.connectionErrorOccurred(), Expected ExtendedPooledConnection, but found: "
									+ connObj);
		}
		pooledConn = (ExtendedPooledConnection) connObj;

		
		// Mark the pooled connection as destroyed due to error
		pooledConn.setHandleState(ResourceHandle.HandleState.CLOSED_FATAL_ERROR);
		
		// Schedule this pooled connection for immediate destroy in the pool
		pool.setAndExecuteAdminAction(pooledConn, AdminAction.DESTROY_IMMEDIATELY);
	}


	/**
	 * Connections in use are all those that are not idle; for example, a total of 10 with 3 idle
	 * gives 7.
	 */
	public int getUsedConnectionCount() {
		return pool.totalSize() - pool.idleSize();
	}

	public int getIdleConnectionCount() {
		return pool.idleSize();
	}

	public int getWaitingConnectionRequestCount() {
		return pool.getQueueLength();
	}

	/**
	 * These counters are plain fields read without locking; the statistics accessors simply return
	 * them.
	 */
	public long getSumSuccessConnectionRequestCount() {
		return reqSuccess;
	}

	public long getSumSuccessWaitConnectionRequestCount() {
		return reqSuccessWait;
	}

	public long getSumTimeoutConnectionRequestCount() {
		return reqTimeout;
	}

	public long getSumErrorConnectionRequestCount() {
		return reqError;
	}

	public void setConnectionRequestTracing(boolean tracing) {
		this.connectionRequestTracing = tracing;
	}

	/**
	 * Combines raw descriptor settings, still in seconds, with live pool figures; database name,
	 * server and vendor stay null until a connection has been created.
	 */
	public DataSourceInfo getDataSourceInfo() throws SQLException {

		validate();

		return new DataSourceInfo(descriptor.getDataSourceName(),
				databaseName, 
				databaseServerName,
				descriptor.getDefaultUserName(), 
				vendorName,
				descriptor.getSQLType(),
				pool.totalSize(),
				descriptor.getMaxConnections(),
				descriptor.getInitConnections(),
				descriptor.getConnectionWaitTime(),
				descriptor.getConnectionTimeout(),
				descriptor.getCleanupInterval(),
				getUsedConnectionCount(),
				getIdleConnectionCount(),
				getValidConnectionRate(),
				pool.getQueueLength(),
				reqSuccess, 
				reqSuccessWait, 
				reqTimeout, 
				reqError,
				connectionRequestTracing);
	}
	
	
	/**
	 * Builds one ConnectionInfo for each pooled connection that is BUSY or IDLE, all stamped with
	 * the same "now". The admin action pending on a connection is appended to its state text.
	 */
	public List<ConnectionInfo> getConnectionInfo() throws SQLException {

		if (TRACE.beDebug()) {
			TRACE.debugT(descriptor.getDataSourceName() + ":"
					+ pool.getInfo());
		}
		long now = System.currentTimeMillis();

		ArrayList<ConnectionInfo> result = new ArrayList<ConnectionInfo>(pool.totalSize());

		ArrayList<ExtendedPooledConnection> connectionsInfo = null;
		StringBuffer absentConnections = null;

		// The debug lists exist only when debug tracing is on; every later use is guarded by the
		// same check.
		if (TRACE.beDebug()) {
			connectionsInfo = new ArrayList<ExtendedPooledConnection>(pool.totalSize());
			absentConnections = new StringBuffer();
		}

		
		Set<ExtendedPooledConnection> pooledConnections = pool.peekAll();
		for (ExtendedPooledConnection poolConn : pooledConnections) {
			
			AdminAction action = pool.getAdminAction(poolConn);

			Pool.State poolState = null;
			try {
				poolState = pool.getState(poolConn);
			} catch (Exception e) {
				// The exception is logged but not thrown, so one failing entry leaves poolState
				// null and is skipped without aborting the listing.
				Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql_0019",
						new Object[] { e.getClass().getName(), e.getMessage() }, e);
				if (TRACE.beError()) {
					TRACE.errorT(descriptor.getDataSourceName() + ":" + pool.getInfo());
				}
			}
			
			
			// Example: an IDLE connection with DESTROY_GRACEFULLY pending gets the state "idle (to
			// be destroyed when unused)".
			String actionText = "";
			if (action != null) {
				switch (action) {
				case NO_ACTION:
					actionText = "";
					break;
				case VALIDATE:
					actionText = " (to be validated)";
					break;
				case DESTROY_GRACEFULLY:
					actionText = " (to be destroyed when unused)";
					break;
				case DESTROY_IMMEDIATELY:
					actionText = " (to be destroyed immediately)";
					break;
				default:
					actionText = "";
					break;
				}
			}
			
			String state = null;
			if (poolState != null) {
				switch (poolState) {
				case BUSY: state = "used"; break;
				case IDLE: state = "idle"; break;
				// Any other pool state leaves state null, so that connection is left out of the
				// result.
				default: break;
				}

			
				if (state != null) {
					state += actionText;
					try {
						result.add(ConnectionInfoUtil.createConnectionInfo(poolConn, state, now));
						if (TRACE.beDebug()) {
							connectionsInfo.add(poolConn);
						}
						// Skips the absent-connection note below, because this entry was added.
						continue;
					} catch (Exception e) {
						if (TRACE.beDebug()) {
							TRACE.traceThrowableT(100, e.getMessage(), e);
							absentConnections.append(poolConn.toString() + " - "
									+ poolState + " - " + actionText + "; ");
						}
						continue;
					}
				}
				if (TRACE.beDebug()) {
					absentConnections.append(poolConn.toString() + " - "
							+ poolState + " - " + actionText + "; ");
				}
			}
		} // end for loop
		
		// Prints a second peekAll snapshot, which may differ from the one iterated above.
		if (TRACE.beDebug()) {
			TRACE.debugT("getConnectionInfo(), dataSource: "
					+ descriptor.getDataSourceName()
					+ ", connections to be sent: "
					+ Arrays.toString(connectionsInfo.toArray())
					+ ", createdObjects dump: "
					+ Arrays.toString(pool.peekAll().toArray())
					+ ", idle size: "
					+ pool.idleSize()
					+ ", available permits: "
					+ pool.availablePermits()
					+ ", absentConnections: " + absentConnections.toString());
		}
		return result;
	}

	/**
	 * Looks up a pooled connection by its id in the pool, without taking it.
	 */
	public ExtendedPooledConnection getPooledConnection(String connId) throws SQLException {
		return pool.peekEntity(connId);
	}
	
	/**
	 * The array is sized from the set snapshot returned by peekAll.
	 */
	public ExtendedPooledConnection[] getPooledConnections() throws SQLException {
		ExtendedPooledConnection[] poolConns = null;
		if (TRACE.bePath()) {
			TRACE.entering("getPooledConnections()");
		}

		try {	
			Set<ExtendedPooledConnection> set = pool.peekAll();
			ExtendedPooledConnection[] ExtPooledConnections = new ExtendedPooledConnection[set.size()];
			poolConns = set.toArray(ExtPooledConnections);
			return poolConns;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(poolConns);
			}
		}
	}


	public boolean closeOnShutdown() {
		return closeOnShutdown;
	}

	/**
	 * Delegates to the factory, which is set to null by close.
	 */
	public void setOpenSQLProperties(Properties properties) {
		poolConnFactory.setOpenSQLProperties(properties);
	}

	/**
	 * Wraps createPooledConnection so that failures add to reqError before being rethrown.
	 */
	private ExtendedPooledConnection newPooledConnection(boolean userDefault,
			String user, String password) throws SQLException {
		ExtendedPooledConnection poolConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("newPooledConnection(boolean, String, String)",
					new Object[] { (userDefault ? Boolean.TRUE : Boolean.FALSE),
							user, "***" });
		}

		try {
			poolConn = createPooledConnection(userDefault, user, password);
			return poolConn;
		} catch (SQLException ex) {
			reqError++;
			throw ex;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(poolConn);
			}
		}
	}

	/**
	 * Gets a physical connection, either with the factory's default user or with explicit
	 * credentials, and records the user info on it. It notifies DataSourceManager when the pool is
	 * empty and the type is Open SQL, reads database metadata once, and registers this object as
	 * the connection's pool.
	 */
	private ExtendedPooledConnection createPooledConnection(
			boolean userDefault, String user, String password)
			throws SQLException {

		ExtendedPooledConnection poolConn = null;
		if (TRACE.bePath()) {
			TRACE.entering("createPooledConnection(boolean, String, String)",
					new Object[] { (userDefault ? Boolean.TRUE : Boolean.FALSE),
							user, "***" });
		}

		try {
			poolConn = userDefault ? poolConnFactory.getPooledConnection()
					: poolConnFactory.getPooledConnection(user, password);

			poolConn.setUserInfo(userDefault, user, password);

			// A pool size of 0 marks this as the first connection, which becomes the one passed to
			// dataSourceActive.
			if ((pool.totalSize() == 0)
					&& (descriptor.getSQLType() == DSDescriptor.SQL_TYPE_OPEN_SQL)) {
				DataSourceManager.getInstance().dataSourceActive(this, poolConn);
			}
			// connInfo becomes true even for vendor SQL, so metadata lookup is attempted at most
			// once and stays null for that type.
			if (!connInfo) {
				if (descriptor.getSQLType() != DSDescriptor.SQL_TYPE_VENDOR_SQL) {
					DataSourceContext ctx = poolConn.getConnectionContext().getDataSourceContext();
					databaseName = ctx.getDatabaseName();
					databaseServerName = ctx.getServerName();
					vendorName = ctx.getVendorName();
				}
				connInfo = true;
			}
		
			// closePooledConnection clears this link again after destroying the connection.
			poolConn.setConnectionPool(this);

			return poolConn;

		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(poolConn);
			}
		}
	}

	/**
	 * The inverse of createPooledConnection. An empty pool of Open SQL type triggers
	 * dataSourceInactive; a failure there is ignored, so the physical connection is still
	 * destroyed and detached.
	 */
	private void closePooledConnection(ExtendedPooledConnection poolConn) {
		if (TRACE.bePath()) {
			TRACE.entering("closePooledConnection(PooledConnection)",
					new Object[] { poolConn });
		}
		try {
			if ((pool.totalSize() == 0)
					&& (descriptor.getSQLType() == DSDescriptor.SQL_TYPE_OPEN_SQL)) {
				try {
					DataSourceManager.getInstance().dataSourceInactive(this,
							poolConn);
				} catch (SQLException ex) {
				}
			}

			// Destroy physical pooled connection
			poolConn.destroyConnection();
			
			// Set reference to pool to null
			poolConn.setConnectionPool(null);
			
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Throws com.sap.sql_0022 once close has run.
	 */
	private void validate() throws SQLException {
		if (isClosed) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0022", this);
		}
	}

	/**
	 * Throws com.sap.sql.connect_1231 when no default user could be built.
	 */
	private void validateUserDefault() throws SQLException {
		if (defaultUser == null) {
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql.connect_1231", descriptor.getDataSourceName());
		}
	}

	/**
	 * Rejects XA requests unless the descriptor type is DS_TYPE_XA.
	 */
	private void validateXA() throws SQLException {
		if (descriptor.getDataSourceType() != DSDescriptor.DS_TYPE_XA) {
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql.connect_1224", "getXAConnection", new Integer(
							descriptor.getDataSourceType()));
		}
	}

	/**
	 * Reads ConnectionInfoDumpThreshold as a percentage of maxCons. For example, "20" with 100
	 * gives 20, and "12.5" with 10 gives 1.25, truncated to 1. A missing, unparsable or negative
	 * value yields Integer.MAX_VALUE, which disables the dump.
	 */
	private void setWaitingLimit(int maxCons) {

		Properties props = ConfigurationStore.getDatabaseManagerProperties();
		if (props == null) {
			this.queueAlarmLimit = Integer.MAX_VALUE;
			return;
		}

		String prop = props.getProperty("ConnectionInfoDumpThreshold");
		if (prop == null) {
			this.queueAlarmLimit = Integer.MAX_VALUE;
			return;
		}

		float value;

		try {
			value = Float.parseFloat(prop);
		} catch (NumberFormatException e) {
			value = -1.0f;
		}
		if (value < 0.0f) {
			queueAlarmLimit = Integer.MAX_VALUE;
			return;
		}
		
		// threshold is a percentage of the maximum pool size
		queueAlarmLimit = (int) (value / 100f * maxCons);
	}
	
	/**
	 * Ratio of connections the pool marks for VALIDATE to all connections: 2 of 8 gives 0.25. An
	 * empty pool returns 1 to avoid dividing by zero.
	 */
	private float getValidConnectionRate() {
		float rate;
		Map<AdminAction, Integer> actionStatistics = pool.getActionStatistics();
		int totalSize = pool.totalSize();
		float toBeValidated = actionStatistics.get(AdminAction.VALIDATE);
		if(totalSize == 0) {
			rate = 1f;
		} else {
			rate = toBeValidated / totalSize;
		}
		return rate;
	}

	/**
	 * Without pooling, a non-positive count means Integer.MAX_VALUE / 2 instead of 100.
	 */
	private void setMaxConnections(int count, boolean connectionPooling) {
		if (connectionPooling) {
			this.maxConns = (count > 0) ? count : DEFAULT_MAX_CONNECTIONS;
		} else {
			this.maxConns = (count > 0) ? count : Integer.MAX_VALUE / 2;
		}
	}

	/**
	 * Values outside 0..maxConns fall back to 0; for example, 5 with maxConns 3 gives 0.
	 */
	private void setInitConnections(int count) {
		this.initConns = (count >= 0 && count <= maxConns) ? count : 0;
	}

	/**
	 * Zero is kept as 0 ms; a negative value becomes 60 s, that is 60000 ms. The product is
	 * computed as an int before being widened to long.
	 */
	private void setConnWaitTime(int seconds) {
		this.connWaitTime = (seconds >= 0 ? seconds : DEFAULT_CONN_WAIT_TIME) * 1000;
	}

	/**
	 * Non-positive values become 0; for example, 30 s gives 30000 ms.
	 */
	private void setConnTimeout(int seconds) {
		this.connTimeout = (seconds > 0 ? seconds : 0) * 1000;
	}

	/**
	 * Same conversion as the timeout: non-positive values become 0 ms.
	 */
	private void setCleanupInterval(int seconds) {
		this.cleanupInterval = (seconds > 0 ? seconds : 0) * 1000;
	}

	// java.sql.Wrapper methods

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// validate runs first, so a closed source reports closed rather than unsupported.
		validate();
		throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}

	
	// javax.sql.CommonDataSource method implementations
	
	public int getLoginTimeout() throws SQLException {
		validate();
		return loginTimeout;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		validate();
		loginTimeout = seconds;
	}

	/**
	 * Always null for an open source, since no log writer is kept.
	 */
	public PrintWriter getLogWriter() throws SQLException {
		validate();
		return null;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		validate();
		// This driver does not perform logging.
	}
	
	// DBDataSource methods
	
	public DSDescriptor getDataSourceDescriptor() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("getDataSourceDescriptor()");
		}
		try {
			validate();
			return descriptor;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(descriptor);
			}
		}
	}

	/**
	 * Hands the connection back to the pool, making it available to other requests.
	 */
	public void releasePooledConnection(ExtendedPooledConnection poolConn) throws SQLException {
		pool.release(poolConn);
	}
	
	/**
	 * Same pool action as validateAllConnections, but the result is discarded.
	 */
	public void validateConnections() throws SQLException {
		pool.setAndExecuteAdminAction(AdminAction.VALIDATE);
	}
	
	/**
	 * Counts the connections the pool currently marks for VALIDATE.
	 */
	public int getPendingConnectionCount() {
		Map<AdminAction, Integer> actionStatistics = pool.getActionStatistics();
		return actionStatistics.get(AdminAction.VALIDATE);
	}
	
	
	/**
	 * GRACEFUL and IMMEDIATE map to the matching pool admin actions; any other mode returns false
	 * without touching the pool.
	 */
	public boolean destroyAllConnections(DestroyMode destroyMode) {
		boolean success = false;
		if (TRACE.bePath()) {
			TRACE.entering("destroyAllConnections(DestroyMode destroyMode)",
					new Object[] { destroyMode });
		}
		try {	
			switch (destroyMode) {			
			case GRACEFUL:
				success = pool.setAndExecuteAdminAction(AdminAction.DESTROY_GRACEFULLY);
				break;
			case IMMEDIATE:
				success = pool.setAndExecuteAdminAction(AdminAction.DESTROY_IMMEDIATELY);
				break;
			default:
				break;
			}
			return success;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
	}
	
	
	/**
	 * The id is resolved before the switch, and the action is applied to that single connection.
	 */
	public boolean destroyConnection(final String connId, final DestroyMode destroyMode) {
		boolean success = false;
		if (TRACE.bePath()) {
			TRACE.entering("destroyAllConnections(String connId, DestroyMode destroyMode)",
					new Object[] { connId, destroyMode });
		}
		final ExtendedPooledConnection con = pool.peekEntity(connId);
		try {
			switch (destroyMode) {			
			case GRACEFUL:
				success = pool.setAndExecuteAdminAction(con, AdminAction.DESTROY_GRACEFULLY);
				break;
			case IMMEDIATE:
				success = pool.setAndExecuteAdminAction(con, AdminAction.DESTROY_IMMEDIATELY);
				break;
			default:
				break;
			}
			return success;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
	}
	
	
	/**
	 * Asks the pool to mark every connection for validation and returns the pool's result.
	 */
	public boolean validateAllConnections() {
		boolean success = false;
		if (TRACE.bePath()) {
			TRACE.entering("validateAllConnections()");
		}
		try {	
			success = pool.setAndExecuteAdminAction(AdminAction.VALIDATE);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
		return success;
	}
	
	
	/**
	 * Resolves the id through peekEntity, then marks only that connection for validation.
	 */
	public boolean validateConnection(final String connId) {
		boolean success = false;
		if (TRACE.bePath()) {
			TRACE.entering("validateAllConnections(String connId)",
					new Object[] { connId });
		}
		try {
			final ExtendedPooledConnection con = pool.peekEntity(connId);
			success = pool.setAndExecuteAdminAction(con, AdminAction.VALIDATE);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(success);
			}
		}
		return success;
	}

	
	// Implementation of Factory<ExtendedPooledConnection, UserCredentials, SQLException>
	
	/**
	 * Creates a new instance of ExtendedPooledConnection. 
	 * 
	 * @param userCredentials The parameter to pass to the factory
	 * @return A new instance of a pooled entity
	 * @throws SQLException if an error occurs in the factory implementation
	 */
	public ExtendedPooledConnection create(UserCredentials userCredentials) throws SQLException {
		// Called by the pool; the credentials object decides between the factory's default login
		// and the explicit user and password.
		boolean isDefault = userCredentials.isUserDefault();
		String user = userCredentials.getUserName();
		String password = userCredentials.getPassword();
		
		return createPooledConnection(isDefault, user, password);
	}
	
	
	/**
	 * Destroys the given ExtendedPooledConnection.
	 * 
	 * @param pooledConn connection to destroy
	 */
	public void destroy(ExtendedPooledConnection pooledConn)  {
		// Called by the pool when it discards a connection.
		closePooledConnection(pooledConn);
	}
	
	/**
	 * Returns the timestamp of the ExtendedPooledConnection.
	 * 
	 * @param pooledConn any pooled entity returned by method create() 
	 * @return The timestamp of last usage of the pooled entity
	 */
	public long getTimestamp(ExtendedPooledConnection pooledConn) {
		// The pool reads and writes this timestamp through getTimestamp and setTimestamp.
		return pooledConn.getTime();
	}
	
	/**
	 * Performs initial method call chain which the driver expects to initialize connection.
	 * 
	 * @param pooledConn to initialize
	 */
	public void init(ExtendedPooledConnection pooledConn) throws SQLException {
		// Application info is set only when tracing is on at init time, so
		// setConnectionRequestTracing affects only connections initialized afterwards.
		pooledConn.init();
		if (this.connectionRequestTracing) {
			pooledConn.setApplicationInfo();
		}
	}
	
	/**
	 * Sets the timestamp for the ExtendedPooledConnection.
	 * 
	 * @param pooledConn poolable entity
	 * @param timestamp timestamp to set
	 */
	public void setTimestamp(ExtendedPooledConnection pooledConn, long timestamp) {
		pooledConn.setTime(timestamp);
	}
	
	/**
	 * Validates the ExtendedPooledConnection.
	 * 
	 * @param pooledConn connection to validate
	 * @return true if given pooledConn is valid; false otherwise 
	 */
	public boolean validate(ExtendedPooledConnection pooledConn) {
		if (TRACE.bePath()) {
			TRACE.entering("validate(PooledConnection)",
					new Object[] { pooledConn });
		}
		try {
			// Validity here is just the connection's isAlive result.
			return pooledConn.isAlive();
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Interrupts the ExtendedPooledConnection
	 * 
	 * @param pooledConn connection to interrupt
	 */
	public void interruptExecution(ExtendedPooledConnection pooledConn) {
		if (TRACE.bePath()) {
			TRACE.entering("interruptExecution(PooledConnection)",
					new Object[] { pooledConn });
		}
		try {
			// The handle state is set before cancelling, so the connection is already marked as
			// closed by an admin action when its statements are cancelled.
			pooledConn.setHandleState(ResourceHandle.HandleState.CLOSED_ADMIN_ACTION);
			pooledConn.cancelStatements();
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}
	
	
	/**
	 * Cleans up the ExtendedPooledConnection.
	 * 
	 * @param pooledConn connection to cleanup
	 */
	public void cleanup(ExtendedPooledConnection pooledConn) throws SQLException {
		// Called by the pool; delegates the work to the pooled connection's own cleanup.
		pooledConn.cleanup();
	}
	
	/* (non-Javadoc)
	 * @see javax.sql.CommonDataSource#getParentLogger()
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Throws an unchecked UnsupportedOperationException instead of the declared
		// SQLFeatureNotSupportedException.
		throw new UnsupportedOperationException(
			"Method getParentLogger() is not supported");
	}
	
	private String getStackTrace(Throwable t) {
        // Returns null for a null throwable, since connectionErrorOccurred may pass an event that
        // carries no exception.
        if (t == null) return null;
		StringWriter stringWriter = new StringWriter();
		t.printStackTrace(new PrintWriter(stringWriter, true));
		return stringWriter.toString();
	}

}
