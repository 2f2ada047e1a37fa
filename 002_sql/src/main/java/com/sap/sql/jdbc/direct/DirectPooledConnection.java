/*
 * Wraps one vendor JDBC connection, and optionally the vendor PooledConnection it came from, as a
 * pooled connection that hands out a single logical DirectConnection handle at a time. The factory
 * builds it, then sets the statement pool, porting services, exception analyzer and properties
 * through the package setters. Auto-commit and isolation are cached in the ConnectionContext, and
 * the vendor connection is called only when a requested value differs from the cache. Logical
 * handles report closes and errors back through connectionClosed() and
 * connectionErrorOccurred(SQLException), which notify registered listeners in reverse order. Once
 * closed, most calls fail through validate() or validateRTE().
 */
package com.sap.sql.jdbc.direct;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * JDBC based implementation of ExtendedPooledConnection.
 * 
 */
public class DirectPooledConnection implements ExtendedPooledConnection, ConnectionEventListener, ConnectionHandleEventListener
{
    private final static Location TRACE           = Location.getLocation(DirectPooledConnection.class);

    /**
     * A single event, with this pooled connection as its source, is reused for every close
     * notification.
     */
    private final ConnectionEvent closeEvent      = new ConnectionEvent(this);

    /*
     * Indicates, that the wrapped connection is a XAConnection
     */
    boolean                       isXA            = false;

    private PooledConnection      vendorPooledConn = null;
    private Connection            vendorConn      = null;
    private ConnectionContext     connContext     = null;
    private ArrayList<ConnectionEventListener>  listeners       = null;
    private StatementPool         statementPool   = null;
    private DirectConnection      logicalConn     = null;
    /**
     * Read from the vendor connection in the constructor and restored on each new handle by
     * createDirectConnectionHandle.
     */
    private int                   defaultTransactionIsolation;
    private boolean               isClosed        = false;
    /**
     * Re-entry guard for connectionErrorOccurred, so errors raised while listeners are being
     * notified do not notify them again.
     */
    private boolean               listenerNotifying = false;

    /**
     * Opaque value that this class only stores and returns.
     */
    private Object                info;
    private BasicDbPortingServices dbPortingServices;
    private SQLExceptionAnalyzer     sqlExceptionAnalyzer;

    private Properties properties;

    // Constructor

    DirectPooledConnection(PooledConnection vendorPoolConn,
                                   Connection conn,
                                   ConnectionContext connContext) throws SQLException
    {
        this.vendorPooledConn = vendorPoolConn;
        this.vendorConn = conn;
        this.listeners = new ArrayList<ConnectionEventListener>();
        this.connContext = connContext;

        // Read before setAutoCommit below, so it captures the isolation the vendor connection had
        // when it was wrapped.
        defaultTransactionIsolation = conn.getTransactionIsolation();

        // Calls the vendor only if the context's cached auto-commit differs; for example, a cached
        // false leads to vendorConn.setAutoCommit(true), while a cached true does nothing.
        setAutoCommit(true);
    }

    public void close() throws SQLException
    {
        if (TRACE.bePath())
        {
            TRACE.entering("close()");
        }

        try
        {
            if (isClosed)
            {
                return; // It is allowed to close the connection more than once
            }

            if (logicalConn != null)
            {
                // The outstanding logical handle is closed first, so it is invalidated before the
                // physical connections underneath it are closed.
                logicalConn.close(false);
            }

            if (statementPool != null)
            {
                // The statement pool is closed before the vendor connection, because it registered
                // itself with this pooled connection.
                statementPool.close();
                statementPool = null;
            }

            // Both vendor closes are attempted even if the first fails; if both fail, the
            // exception from the second one is thrown.
            SQLException except = null;

            try
            {
                vendorConn.close();
            }
            catch (SQLException sqlEcx)
            {
                except = Syslog.logSQLException(this, sqlEcx, connContext.getConnectionID());
            }

            if (vendorPooledConn != null)
            {
                try
                {
                    vendorPooledConn.close();
                }
                catch (SQLException sqlEcx)
                {
                    except = Syslog.logSQLException(this, sqlEcx, connContext.getConnectionID());
                }
            }

            if (except != null)
            {
                throw except;
            }
        }
        finally
        {
            // References are released only on the first close and only while the context is valid,
            // but isClosed is set either way, so any failing close still leaves the object closed
            // for later validation.
            if (!isClosed && connContext.isValid())
            {
                // Release references

                connContext = null;
                listeners = null;
                logicalConn = null;
                vendorConn = null;
                vendorPooledConn = null;
            }
            isClosed = true;

            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    public Connection getConnection() throws SQLException
    {
        if (TRACE.bePath())
        {
            TRACE.entering("getConnection()");
        }

        try
        {
            validate();

            if (logicalConn != null)
            {
                // Invalidate the previous handle before creating a new one
                // for the underlying connection.
                logicalConn.close(false);
            }

            // The new handle always starts with the default auto-commit and isolation, whatever
            // the previous handle changed.
            logicalConn = createDirectConnectionHandle();
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }

        return logicalConn;
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        if (TRACE.bePath())
        {
            TRACE.entering("addConnectionEventListener(ConnectionEventListener)", new Object[]
                { listener });
        }

        try
        {
            // These interface methods cannot throw SQLException, so use on a closed object is
            // reported as a BaseRuntimeException instead.
            validateRTE();
            listeners.add(listener);
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        if (TRACE.bePath())
        {
            TRACE.entering("removeConnectionEventListener(ConnectionEventListener)", new Object[]
                { listener });
        }

        try
        {
            validateRTE();
            listeners.remove(listener);
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    public void connectionClosed(ConnectionEvent event)
    {
        // A close event from the vendor pooled connection only checks that this object is open and
        // is not passed on; listeners hear about closes when a logical handle calls
        // connectionClosed().
        validateRTE();
    }

    public void connectionErrorOccurred(ConnectionEvent event)
    {
        validateRTE();
        // A vendor error event is forwarded to the internal handler, which marks the connection
        // lost and notifies the listeners.
        connectionErrorOccurred(event.getSQLException());
    }

    public void connectionHandleClosed(Object connectionHandle)
    {
        // The handle argument is ignored; both handle callbacks delegate to the package-internal
        // handlers.
        connectionClosed();
    }

    public void connectionHandleErrorOccurred(Object connectionHandle, SQLException ex)
    {
        connectionErrorOccurred(ex);
    }

    public String getDbIdForTrace()
    {
        // Joins the connection name and user name with "?"; for example, name "DS1" and user "U1"
        // give "DS1?U1".
        return connContext.getConnectionName() + "?" + connContext.getUserName();
    }

    public ConnectionContext getConnectionContext()
    {
        return connContext;
    }

    public Collection<MonitoredStatement> getOpenStatements()
    {
        // With no current handle, an empty list is returned instead of null.
        return logicalConn != null ? logicalConn.getOpenStatements() : new ArrayList<MonitoredStatement>(0);
    }

    public Object getInfo()
    {
        return info;
    }

    public void setInfo(Object info)
    {
        this.info = info;
    }

    public boolean isClosed()
    {
        return isClosed;
    }

    public boolean isAlive()
    {
        // A closed connection reports not alive without asking the porting services.
        if (isClosed)
        {
            return false;
        }

        return getDbPortingServices().isAlive();
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        final String methodName = "setAutoCommit(boolean bAutoCommit)";
        if (TRACE.bePath())
        {
            TRACE.entering(methodName, new Object[] { new Boolean(autoCommit) });
        }

        try
        {
            validate();

            // Comparing with the cached value avoids a vendor round trip when nothing would
            // change.
            if (autoCommit == connContext.getAutoCommit())
            {
                return;
            }

            try
            {
                vendorConn.setAutoCommit(autoCommit);
                // The cache is updated only after the vendor call succeeds, so on failure it keeps
                // the old value.
                connContext.setAutoCommit(autoCommit);
            }
            catch (SQLException sqlEx)
            {
                // Logs the error and analyzes its category; a connection-lost category notifies
                // the listeners before the exception is thrown here.
                throw processSQLException(sqlEx, true, methodName);
            }
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    public boolean getAutoCommit() throws SQLException
    {
        if (TRACE.bePath())
        {
            TRACE.entering("getAutoCommit()");
        }

        try
        {
            validate();
            return connContext.getAutoCommit();
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }

        }

    }

    public void setTransactionIsolation(int level) throws SQLException
    {
        if (TRACE.bePath())
        {
            TRACE.entering("setTransactionIsolation(int)", new Object[]
                { new Integer(level) });
        }

        try
        {
            validate();

            if (level == connContext.getTransactionIsolation())
            {
                return;
            }

            try
            {
                vendorConn.setTransactionIsolation(level);
                connContext.setTransactionIsolation(level);
            }
            catch (SQLException sqlEx)
            {
                throw processSQLException(sqlEx, true, "setTransactionIsolation(int level)");
            }
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    public int getTransactionIsolation() throws SQLException
    {
        if (TRACE.bePath())
        {
            TRACE.entering("getTransactionIsolation()");
        }

        try
        {
            validate();
            return connContext.getTransactionIsolation();
        }
        finally
        {
            if (TRACE.bePath())
            {
                // The exit trace reads the isolation from the context again, after the return
                // value has been computed.
                TRACE.exiting(new Integer(connContext.getTransactionIsolation()));
            }
        }
    }

    public void cleanup() throws SQLException
    {
        // Cleanup is a no-op on a closed connection instead of failing validation.
        if (isClosed)
        {
            return;
        }
        vendorConn.clearWarnings();
    }

    /**
     * {@inheritDoc}
     */
    public int getSQLType()
    {
        // Returns the same constant that DirectConnectionFactory passes to the DataSourceContext
        // constructor.
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    public StatementPool getStatementPool()
    {
        return statementPool;
    }

    /**
     * {@inheritDoc}
     */
    public BasicDbPortingServices getDbPortingServices()
    {
        return dbPortingServices;
    }

    /**
     * {@inheritDoc}
     */
    public SQLExceptionAnalyzer getSQLExceptionAnalyzer()
    {
        return sqlExceptionAnalyzer;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public Connection getWrappedConnection()
    {
        return vendorConn;
    }

    /**
     * Package protected method to set the statement pool.
     * 
     * @param stmtPool statement pool, may be null
     */
    void setStatementPool(StatementPool stmtPool)
    {
        statementPool = stmtPool;
        if (statementPool != null)
        {
            // Registration gives the pool a reference back to this pooled connection; a null pool
            // is simply stored.
            statementPool.registerWithPooledConnection(this);
        }
    }

    /**
     * Internal method
     */
    void setDbPortingServices(BasicDbPortingServices dbPortingServices)
    {
        this.dbPortingServices = dbPortingServices;
    }

    /**
     * Internal method
     */
    void setSQLExceptionAnalyzer(SQLExceptionAnalyzer sqlExceptionAnalyzer)
    {
        this.sqlExceptionAnalyzer = sqlExceptionAnalyzer;
    }

    void setProperties(Properties properties)
    {
        this.properties = properties;
    }

    /**
     * Internal to be called by logical connections on close to notify the pooled connection.
     */
    void connectionClosed()
    {
        try
        {
            validateRTE();
            // The handle is cleared before listeners run, so a listener that calls getConnection
            // does not close the handle that has just closed.
            logicalConn = null;

            // The loop also checks listeners for null because a listener may close this pooled
            // connection, which releases the list mid-iteration.
            if (listeners != null)
            {
                // Notify the listeners in the reverse order of registration.
                for (int i = listeners.size() - 1; i >= 0 && listeners != null; --i)
                {
                    listeners.get(i).connectionClosed(closeEvent);
                }
            }
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }

    }

    /**
     * Handling for SQL Exceptions. Determines the category and notifies the listeners if needed.
     * 
     * @param sqlEx exception to be analyzed
     * @return category number for this exception
     */
    int analyzeSQLException(SQLException sqlEx)
    {
        // The analyzer is the one the factory installed; a call made before
        // setSQLExceptionAnalyzer has no analyzer to use.
        int category = getSQLExceptionAnalyzer().getCategory(sqlEx);

        switch (category)
        {
            // CONNECTION_LOST is treated as a connection error, so listeners get an error event;
            // other categories only return their number.
            case SQLExceptionAnalyzer.CONNECTION_LOST:
                // Passes this object as the handle, which is ignored, and so leads into
                // connectionErrorOccurred(sqlEx).
                connectionHandleErrorOccurred(this, sqlEx);
                break;

            default:
        }

        return category;
    }

    /**
     * Creates a new connection handle with the default isolation and autocommit settings.
     *
     * @return a new logical connection handle
     */
    protected DirectConnection createDirectConnectionHandle() throws SQLException
    {
        // Non-XA handles start in auto-commit mode, and XA handles start with it off.
        setAutoCommit(!isXA);
        setTransactionIsolation(defaultTransactionIsolation);
        // Each handle wraps the same vendor connection; only one handle is kept current by
        // getConnection.
        DirectConnection conn =  new DirectConnection(this, vendorConn);
        return conn;
    }

    /**
     * Internal to be called by logical connections on error occurred to notify the pooled connection.
     * 
     * @param ex the SQLException
     */
    void connectionErrorOccurred(SQLException ex)
    {
        // The previous flag is saved and restored in finally, so a nested call returning early
        // leaves the outer call's flag intact.
        boolean wasNotifying = listenerNotifying;
        try
        {
            validateRTE();
            // Avoid endless recursions when errors occur during error event processing.

            if (listenerNotifying)
            {
                return;
            }
            // The context is marked lost before any listener runs, so listeners already see the
            // lost state.
            connContext.setState(ConnectionContext.STATE_CONNECTION_LOST);

            // Set before the loop, so any error raised by a listener that calls back into this
            // method returns at the guard above.
            listenerNotifying = true;
            if (listeners != null)
            {
                ConnectionEvent event = new ConnectionEvent(this, ex);

                // Notify the listeners in the reverse order of registration.
                for (int i = listeners.size() - 1; i >= 0 && listeners != null; --i)
                {
                    listeners.get(i).connectionErrorOccurred(event);
                }
            }
        }
        finally
        {
            listenerNotifying = wasNotifying;
            if (TRACE.bePath())
            {
                TRACE.exiting();
            }
        }
    }

    /**
     * Logs the SQLException and analyzes its category.
     * 
     * @param sqlEx SQLException (chain) that caused the failure
     * @param trace not used
     * @param methodName Name of the method where the operation has failed.
     * @return the logged exception
     */
    private SQLException processSQLException(SQLException sqlEx, boolean trace, String methodName)
    {
        // The logged exception is returned for the caller to throw, while the category analysis
        // uses the original exception.
        SQLException ex = Syslog.logSQLException(this, sqlEx, connContext.getConnectionID(), null);
        analyzeSQLException(sqlEx);
        return ex;
    }

    private void validate() throws SQLException
    {
        // Checked variant for methods that declare SQLException; validateRTE wraps the same error
        // for methods that cannot.
        if (isClosed)
        {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[]
                { this });
        }
    }

    private void validateRTE()
    {
        if (isClosed)
        {
            SQLException sqlEx = Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[]
                { this });

            throw new BaseRuntimeException(TRACE, sqlEx);
        }
    }

}
