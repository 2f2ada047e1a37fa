package com.sap.sql.jdbc.vendor;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * Default implementation of a JDBC extended pooled connection instance.
 *
 * This extended pooled connection sits on top on a JDBC
 * connection or pooled connection.
 *
 * <li>construction from a pooled connection
 *
 * <pre>
 * PooledConnection poolConn = ...;
 * VendorPooledConnection vendorPoolConn = new VendorPooledConnection(poolConn, dataSourceName, userName);
 * </pre>
 */
public class VendorPooledConnection implements ExtendedPooledConnection,
		ConnectionEventListener, ConnectionHandleEventListener {
	/**
	 * The underlying pooled connection
	 */
	PooledConnection poolConn;

	/**
	 * The connection context of the physical JDBC connection this
	 * extended pooled connection refers to.
	 */
	ConnectionContext connCtx;

	/**
	 * A flag indicating wheather the underlying pooled connection
	 * is a XA compliant one or not.
	 */
	boolean isXA = false;

	
	/**
	 * The physical JDBC connection this extended pooled connection refers to.
	 */
	private Connection conn;

	/**
	 * The handle for this extended pooled connection.
	 */
	private VendorConnectionHandle handle;

	/**
	 * The internal connection event listener list used to forward the event
	 * notifications to the extended pooled connection listeners.
	 */
	private ArrayList<ConnectionEventListener> listeners; 

	/**
	 * The close event sent to the extended pooled connection listeners.
	 */
	private ConnectionEvent closeEvent;

	/**
	 * The open statements of this extended pooled connection.
	 */
	private List<MonitoredStatement> openStatements;	

	/**
	 * The default transaction isolation level of an physical connection.
	 */
	private int defaultTransactionIsolation;

	/**
	 * Additional information attached to this pooled connection.
	 */
	private Object info;
	
	/**
	 * Flag whether this pooled connection is closed or not
	 */
	private boolean isClosed = false;

	/**
	 * Creates a extended pooled connection instance from a connection instance.
	 *
	 * @param vendorConnection
	 *        The physical JDBC connection instance
	 * @param dataSourceName
	 *        The name of the datasource
	 * @param userName
	 *        The user used to connect to the database
	 * @throws SQLException
	 *         A JDBC database error occurred
	 */
	public VendorPooledConnection(Connection vendorConnection,String dataSourceName,String userName) throws SQLException {
		conn = vendorConnection;

		DataSourceContext dsContext = new DataSourceContext(dataSourceName,null,null,userName,-1,null,3);
		connCtx = new ConnectionContext(null,null,null, dsContext);
		
		listeners = new ArrayList<ConnectionEventListener>();
		closeEvent = new ConnectionEvent(this);

		/* create an empty list of open statements */
		openStatements = new ArrayList<MonitoredStatement>(0);

		/* remember the default transaction isolation */
		defaultTransactionIsolation = conn.getTransactionIsolation();
		connCtx.setTransactionIsolation(defaultTransactionIsolation);
		connCtx.setAutoCommit(conn.getAutoCommit());

		// The context is seeded from the driver first because setAutoCommit compares against the
		// cached value. The driver is then only called if autocommit was off.
		setAutoCommit(true);
	}
	
	/**
	 * Creates a extended pooled connection instance from a pooled connection.
	 *
	 * @param vendorPooledConnection
	 *        The pooled connection instance
	 * @param dataSourceName
	 *        The name of the datasource
	 * @param userName
	 *        The user used to connect to the database
	 * @throws SQLException
	 *         A JDBC database error occurred
	 */
	public VendorPooledConnection(PooledConnection vendorPooledConnection,String dataSourceName,String userName) throws SQLException {
		// The physical connection is taken from the pooled connection before poolConn is set. For
		// the XA subclass, isXA is still false at this point.
		this(vendorPooledConnection.getConnection(), dataSourceName, userName);
		poolConn = vendorPooledConnection;

		/* register pooled connection as a connection event listener */
		poolConn.addConnectionEventListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public Connection getConnection() throws SQLException {
		validate();
		
		// Only one handle is live at a time. The previous one is closed without a close event,
		// which also rolls back its uncommitted non-XA work.
		if(handle != null) {
			handle.close(false);
		}

		// XA handles start with autocommit off, others with autocommit on. Isolation is reset to
		// the value read at construction, undoing any change made through the previous handle.
		setAutoCommit(!isXA);
		setTransactionIsolation(defaultTransactionIsolation);

		handle = new VendorConnectionHandle(this, connCtx, conn);

		return handle;
	}

	/**
	 * {@inheritDoc}
	 */
	public void close() throws SQLException {
		if(isClosed)
			return;
		try {
			if(handle != null) {
				try {
					handle.close(false);
				} catch(SQLException ex) {
					Syslog.logSQLException(this, ex);
				}
			}
			if(poolConn != null) {
				// Deregistered before closing so the underlying pooled connection's own close
				// event does not come back into connectionClosed. poolConn is closed even if
				// closing the physical connection throws.
				poolConn.removeConnectionEventListener(this);
			}
			try {
				conn.close();
			} finally {
				if(poolConn != null) {
					poolConn.close();
				}
			}
		} finally {
			// Fields are released only while the context is still valid. isClosed is set even if a
			// close step threw.
			if(!isClosed && connCtx.isValid()) {
				handle = null;
				conn = null;
				connCtx = null;
				poolConn = null;
				listeners = null;
				closeEvent = null;
				openStatements = null;
				info = null;
			}
			isClosed = true;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeConnectionEventListener(ConnectionEventListener listener){
		listeners.remove(listener);
	}

	/**
	 * Is called from the underlying pooled connection or the
	 * connection handle when the connection handle is closed
	 */
	public void connectionClosed(ConnectionEvent event) {
		// Clearing handle keeps the next getConnection from closing it again.
		handle = null;

		// Listeners are called newest first, and the list is rechecked on each step. A listener
		// may then remove itself, or close this connection and null the list, without breaking the
		// loop.
		if(listeners != null) {
			/* forward event to extended pooled connection listeners */
			for(int i = listeners.size()-1;(i >= 0) && (listeners != null);i--) {
				listeners.get(i).connectionClosed(event);
			}
		}
	}

	/**
	 * Is called from the underlying pooled connection or the
	 * connection handle when a error occurs
	 */
	public void connectionErrorOccurred(ConnectionEvent event) {
		// The context state is changed before listeners are told, so they see it already set. The
		// event's exception is null when a closing handle found the connection dead.
		connCtx.setState(ConnectionContext.STATE_CONNECTION_LOST);

		if(listeners != null) {
			/* forward event to extended pooled connection listeners */
			for(int i = listeners.size()-1;(i >= 0) && (listeners != null);i--) {
				listeners.get(i).connectionErrorOccurred(event);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionHandleClosed(Object source) {
		// Every close notification reuses one event whose source is this pooled connection, not
		// the handle.
		connectionClosed(closeEvent);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionHandleErrorOccurred(Object source, SQLException ex) {
		ConnectionEvent event = new ConnectionEvent(this, ex);
		connectionErrorOccurred(event);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ConnectionContext getConnectionContext() {
		return connCtx;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getInfo() {
		return info;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setInfo(Object info) {
		this.info = info;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAlive() {
		boolean saveAutoCommit = false;

		if(isClosed)
			return false;
		
		// The probe is a rollback with autocommit forced off, and any SQLException means dead.
		// Autocommit is restored afterwards, and a failure to restore it is ignored. Uncommitted
		// work is discarded, so call this only when nothing is pending.
		try {
			saveAutoCommit = getAutoCommit();
			if(saveAutoCommit)
				setAutoCommit(false);
			conn.rollback();
		} catch (SQLException ex) {
			return false;
		} finally {
			try {
				setAutoCommit(saveAutoCommit);
			} catch(SQLException ex) { 
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// The driver is called only on a change, and before the cache is updated, so a driver
		// failure leaves the cached value unchanged.
		if (connCtx.getAutoCommit() != autoCommit) {
			conn.setAutoCommit(autoCommit);
			connCtx.setAutoCommit(autoCommit);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean getAutoCommit() throws SQLException {
		return connCtx.getAutoCommit();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		// Same caching rule as setAutoCommit.
		if (connCtx.getTransactionIsolation() != level) {
			conn.setTransactionIsolation(level);
			connCtx.setTransactionIsolation(level);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTransactionIsolation() throws SQLException {
		return connCtx.getTransactionIsolation();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void cleanup() throws SQLException {
		if(isClosed)
			return;
		conn.clearWarnings();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getSQLType() {
		return 3;
	}

	/**
	 * {@inheritDoc}
	 */
	public StatementPool getStatementPool() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public BasicDbPortingServices getDbPortingServices() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Properties getProperties() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<MonitoredStatement> getOpenStatements() {
		return openStatements;
	}
	
	/**
	 * Validates that this extended pooled connection instance is not closed.
	 *
	 * @throws SQLException
	 *         The extended pooled connection instance is closed.
	 */
	void validate() throws SQLException{
		if(isClosed)
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[]{this});
	}

	public Connection getWrappedConnection()
	{
		return conn;
	}

}
