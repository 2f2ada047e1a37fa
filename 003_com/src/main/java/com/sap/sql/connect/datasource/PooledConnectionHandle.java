package com.sap.sql.connect.datasource;

import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The JDBC pooled connection handle.
 * 
 */
public class PooledConnectionHandle implements PooledConnection, ConnectionEventListener {

    /**
     * The underlying pooled connection.
     */
    ExtendedPooledConnection pooledConnection;

    /**
     * The data source.
     */
    private DBDataSource dataSource;

    /**
     * The connection handle.
     */
    private Connection connectionHandle;

    /**
     * Set once by close and never reset; validate relies on it to reject further use.
     */
    private boolean isClosed = false;

    /**
     * The static tracing object.
     */
    private static final Location TRACE = Location.getLocation(PooledConnectionHandle.class.getName(),
	    "opensqlkernel", "BC-JAS-PER-SQL");

    // ---------------------------------------------------------------------------------
    // /-------------------------------------------/
    // / PooledConnectionHandle public functions /
    // /-------------------------------------------/

    /**
     * Creates a pooled connection handle.
     * 
     * @param pooledConnection
     *            - the underlying pooled connection
     * @param dataSource
     *            - the data source
     */
    PooledConnectionHandle(ExtendedPooledConnection pooledConnection, DBDataSource dataSource) {
	this.pooledConnection = pooledConnection;
	this.dataSource = dataSource;
	this.connectionHandle = null;
	// While the handle is open the underlying connection reports to this handle; close hands that
	// role back to the data source.
	pooledConnection.setConnectionPool(this);
    }

    /**
     * Closes the pooled connection. The times of closing this connection should not be over one time, i.e., call this
     * method only once for a pooled connection. Return the pooled connection back to the pool.
     */
    public void close() throws SQLException {
	// Closing twice is a no-op because of the isClosed check; the finally block still clears
	// references on every call.
	if (TRACE.bePath()) {
	    TRACE.entering("close()");
	}
	try {
	    if (this.isClosed) {
		return;
	    }
	    if (this.connectionHandle != null) {
		// A failure closing the logical connection is only logged, so the pooled connection is
		// still returned to the pool.
		try {
		    this.connectionHandle.close();
		} catch (SQLException ex) {
		    Syslog.logSQLException(this, ex);
		}
	    }
	    // The pool owner must be reset to the data source before release, so later events from the
	    // pooled connection reach the data source rather than this closed handle.
	    pooledConnection.setConnectionPool(this.dataSource);
	    this.dataSource.releasePooledConnection(pooledConnection);
	} finally {
	    // References are cleared even if release throws; any later call that dereferences them,
	    // such as addConnectionEventListener, will then fail with a NullPointerException.
	    this.isClosed = true;
	    this.pooledConnection = null;
	    this.dataSource = null;
	    this.connectionHandle = null;
	    if (TRACE.bePath()) {
		TRACE.exiting();
	    }
	}
    }

    /**
     * Returns the pooled <code>java.sql.Connection</code>.
     */
    public Connection getConnection() throws SQLException {
	if (TRACE.bePath()) {
	    TRACE.entering("getConnection()");
	}
	try {
	    this.validate();
	    // Each call replaces the stored handle; only the latest one is closed by close().
	    this.connectionHandle = pooledConnection.getConnection();
	    return this.connectionHandle;
	} finally {
	    if (TRACE.bePath()) {
		TRACE.exiting(this.connectionHandle);
	    }
	}
    }

    /**
     * Adds a ConnectionEventListener to the list of ConnectionEventListeners that will be notified when the
     * <code>PooledConnection</code> is closed or when any error occurs.
     * 
     * @param listener
     *            - a <code>ConnectionEventListener</code>
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
	if (TRACE.bePath()) {
	    TRACE.entering("addConnectionEventListener(ConnectionEventListener)", new Object[]{ listener });
	}
	try {
	    pooledConnection.addConnectionEventListener(listener);
	} finally {
	    if (TRACE.bePath()) {
		TRACE.exiting();
	    }
	}
    }

    /**
     * Removes a ConnectionEventListener from the list of ConnectionEventListeners that will be notified when the
     * PooledConnection is closed or when any error occurs.
     * 
     * @param listener
     *            - a ConnectionEventListener
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
	if (TRACE.bePath()) {
	    TRACE.entering("removeConnectionEventListener(ConnectionEventListener)", new Object[]{ listener });
	}
	try {
	    pooledConnection.removeConnectionEventListener(listener);
	} finally {
	    if (TRACE.bePath()) {
		TRACE.exiting();
	    }
	}
    }

    /**
     * Receives the connection close event and drops the connection handle.
     * 
     * @param event
     *            - the connection event
     */
    public void connectionClosed(ConnectionEvent event) {
	// The logical connection closed itself, so close() must not close it again.
	this.connectionHandle = null;
    }

    /**
     * Receives the connection error event and passes it to the data source.
     * 
     * @param event
     *            - the connection error event
     */
    public void connectionErrorOccurred(ConnectionEvent event) {
	// After close the data source reference is null, so an error event arriving then would throw.
	dataSource.connectionErrorOccurred(event);
    }

    // ---------------------------------------------------------------------------------
    // /-------------------------------------------/
    // / PooledConnectionHandle package functions /
    // /-------------------------------------------/

    /**
     * Validates the connection handle whether it is valid.
     * 
     * @throws SQLException
     *             if this connection is closed
     */
    void validate() throws SQLException {
	if (this.isClosed) {
	    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",
		    this);
	}
    }

	/**
	 * Statement events are not supported; both methods always throw.
	 */
	@Override
	public void addStatementEventListener(StatementEventListener listener) {
		throw Syslog.createUnsupportedMethodError(this, "addStatementEventListener(StatementEventListener)");
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
		throw Syslog.createUnsupportedMethodError(this, "removeStatementEventListener(StatementEventListener)");	
	}

}
