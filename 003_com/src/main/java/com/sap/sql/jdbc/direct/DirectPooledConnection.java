/*
 * Wraps one vendor JDBC connection, plus its vendor PooledConnection when one is given, as a
 * pooled connection that hands out one DirectConnection logical handle at a time. It resets the
 * vendor connection between uses and reports close and error events to registered listeners and
 * then to the pool. Logical handles report back through connectionHandleClosed and
 * connectionHandleErrorOccurred. Vendor errors pass through processSQLExceptionJava6, which
 * categorizes every chained exception and can turn an error into a connection-lost notification.
 * The package-private setters must supply the exception analyzer and porting services before
 * processSQLException or isAlive are used, since both dereference them without a null check.
 */
package com.sap.sql.jdbc.direct;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.exception.SQLExceptionFactory;
import com.sap.sql.jdbc.AbstractExtendedPooledConnection;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.basic.BasicConnection;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.pool.ConnectionPoolInternalListener;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTracable;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.VendorConnId;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class DirectPooledConnection extends AbstractExtendedPooledConnection
        implements
            ConnectionEventListener,
            ConnectionHandleEventListener,
            ConnectionPoolInternalListener,
            SQLTracable {

    private static final Location TRACE = Location.getLocation(DirectPooledConnection.class.getName(),
        "opensqlkernel", "BC-JAS-PER-SQL");
    /**
     * One event instance carrying no exception is reused for every close notification sent to
     * listeners and the pool.
     */
    private final ConnectionEvent closeEvent = new ConnectionEvent(
            this);
    
    boolean isXA = false;

    private ConnectionContext connContext;

    private PooledConnection vendorPooledConn = null;

    private Connection vendorConn = null;

    private DirectConnection logicalConn = null;

    private ArrayList<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

    private SQLTracer trc = null;

    private StatementPool statementPool = null;

    /**
     * Captured from the vendor connection at construction so that init can restore it on every
     * reuse.
     */
    private int defaultTransactionIsolation = Connection.TRANSACTION_NONE;

    /**
     * Set only by close and never reset; validate and validateRTE reject calls once it is true.
     */
    private boolean isClosed = false;

    /**
     * Guards connectionErrorOccurred against re-entry while listeners are being notified.
     */
    private boolean listenerNotifying = false;

    private BasicDbPortingServices dbPortingServices;

    private SQLExceptionAnalyzer sqlExceptionAnalyzer;

    private Properties properties;

    /**
     * The vendor PooledConnection may be null, as close and destroyConnection check for it.
     * Construction fails with SQLException if the vendor connection cannot report its isolation
     * level.
     */
    DirectPooledConnection(PooledConnection vendorPoolConn,
            Connection vendorConn, ConnectionContext connContext) throws SQLException {
        this.vendorPooledConn = vendorPoolConn;
        this.vendorConn = vendorConn;
        this.connContext = connContext;
        this.defaultTransactionIsolation = vendorConn
                .getTransactionIsolation();
    }

    public void close() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            // A repeated close returns here, and the finally block then skips invalidate and the
            // pool notification because isClosed is already true.
            if (isClosed) {
                return;
            }

            if (logicalConn != null) {
                // Note: PooledConnection is also closing the logical
                // Connection. The flag indicates that the underlying connection
                // is already closed.
                logicalConn.close(false);
            }

            if (statementPool != null) {
                statementPool.close();
                statementPool = null;
            }

            // Both vendor objects are closed even if the first close fails. If both fail, the
            // later exception replaces the earlier one and is the one thrown.
            SQLException exception = null;
            try {
                if (SQLTrace.isAnyOn()) {
                    SQLTracer sqlTrace = getSQLTracer();
                    sqlTrace.startTimer();
                    vendorConn.close();
                    sqlTrace.stopTimer();
                    sqlTrace.trace("close()");
                } else {
                    vendorConn.close();
                }
            } catch (SQLException ex) {
                exception = Syslog.logSQLException(this, ex,
                        this.connContext.getConnectionID());
            }
            if (vendorPooledConn != null) {
                try {
                    vendorPooledConn.close();
                } catch (SQLException ex) {
                    exception = Syslog.logSQLException(this, ex,
                        this.connContext.getConnectionID());
                }
            }
            if (exception != null) {
                throw exception;
            }
        } finally {
            // Runs even when close throws, so the pool is still notified. If the context is
            // already invalid, the references are not cleared here.
            if (!isClosed && connContext.isValid()) { // notify pool only once
                this.invalidate(); // free memory
                super.close();
            }
            isClosed = true;
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * A previous handle is closed with false so the vendor connection stays open. Each call
     * returns a fresh DirectConnection, so at most one handle is live per pooled connection.
     */
    public Connection getConnection() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getConnection()");
        }
        try {
            validate();
            if (logicalConn != null) {
                // Note: Close logicalConn only. Do not close underlying
                // Connection.
                logicalConn.close(false);
            }
            if (SQLTrace.isAnyOn()) {
                SQLTracer sqlTrace = this.getSQLTracer();
                sqlTrace.startTimer();
                logicalConn = new DirectConnection(this,
                        vendorConn);
                sqlTrace.stopTimer();
                sqlTrace.trace("getConnection()");
            } else {
                logicalConn = new DirectConnection(this,
                        vendorConn);
            }
            return logicalConn;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering("addConnectionEventListener(ConnectionEventListener)",
                    new Object[]{listener});
        }
        try {
            // The runtime variant is used because this listener method cannot declare
            // SQLException.
            this.validateRTE();          
            this.listeners.add(listener);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering("removeConnectionEventListener(ConnectionEventListener)",
                    new Object[]{listener});
        }
        try {
            this.validateRTE();
            this
            .listeners.remove(listener);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void connectionClosed(ConnectionEvent event) {
        // Still validated, so a close event arriving after this connection closed raises a runtime
        // exception.
        this.validateRTE();
        // Do nothing: The DirectConnection.close() already has notified the
        // listeners.
    }

    public void connectionErrorOccurred(ConnectionEvent event) {
        this.validateRTE();
        this.connectionErrorOccurred(event.getSQLException());
    }
    
    /**
     * The source argument is ignored; the handle always reports through the internal close path.
     */
    public void connectionHandleClosed(Object source) {
        this.connectionClosed();
    }

    public void connectionHandleErrorOccurred(Object source, SQLException ex) {
        this.connectionErrorOccurred(ex);
    }

    public String getDbIdForTrace() {
        // For example, connection name DB1 and user U1 give "DB1?U1".
        return connContext.getConnectionName() + "?" +
        connContext.getUserName();
    }

    public Id[] getIds() {
        return null;
    }

    public VendorConnId getVendorConnId() {
        return new VendorConnId(vendorConn);
    }

    public ConnectionContext getConnectionContext() {
        return this.connContext;
    }

    public Collection<? extends MonitoredStatement> getOpenStatements() {
        // Returns a new empty list when no logical handle exists.
        return (logicalConn != null) ? logicalConn.getOpenStatements()
                : new ArrayList(0);
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isAlive() {
        if (isClosed)
            return false;
        else {
            // Needs setDbPortingServices to have been called, as the services object is used
            // without a null check.
            return this.getDbPortingServices().isAlive();
        }
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        String methodName = "setAutoCommit(boolean bAutoCommit)";
        if (TRACE.bePath()) {
            TRACE.entering("setAutoCommit(boolean bAutoCommit)",
                    new Object[]{new Boolean(autoCommit)});
        }
        try {
            validate();
            // Skips the vendor call when the mode already matches, so no round trip or mode-change
            // side effect happens.
            if (autoCommit == vendorConn.getAutoCommit()) {
                return;
            }
            try {
                if (SQLTrace.isAnyOn()) {
                    SQLTracer sqlTrace = this.getSQLTracer();
                    sqlTrace.startTimer();
                    vendorConn.setAutoCommit(autoCommit);
                    sqlTrace.stopTimer();
                    sqlTrace.addInParam("" + autoCommit);
                    sqlTrace.trace("setAutoCommit(boolean bAutoCommit)",
                            "setAutoCommit(" + autoCommit + ")");
                } else {
                    vendorConn.setAutoCommit(autoCommit);
                }
            } catch (SQLException e) {
                // processSQLException always returns an exception, so this always throws. Passing
                // false does not stop the analyzer from treating the error as fatal.
                throw processSQLException(this, e, this
                        .getSQLTracer(), "setAutoCommit(boolean bAutoCommit)",
                        null, null, false); // throws all the time!
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public boolean getAutoCommit() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getAutoCommit()");
        }
        try {
            validate();
            return vendorConn.getAutoCommit();
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Sets the transaction isolation level of the logical connection
     * 
     * @param level
     *                Transaction isolation level
     * @exception SQLException
     *                When vendor connection can't set the transaction isolation
     *                level.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setTransactionIsolation(int)",
                    new Object[]{new Integer(level)});
        }
        try {
            validate();
            // Skips the vendor call when the level already matches.
            if (level == vendorConn.getTransactionIsolation()) {
                return;
            }

            try {
                if (SQLTrace.isAnyOn()) {
                    SQLTracer sqlTrace = this.getSQLTracer();

                    sqlTrace.startTimer();
                    vendorConn.setTransactionIsolation(level);
                    sqlTrace.stopTimer();
                    sqlTrace.addInParam("" + level);
                    sqlTrace.trace("setTransactionIsolation(int level)",
                            "setTransactionIsolation(" + level + ")");
                } else {
                    vendorConn.setTransactionIsolation(level);
                }
            } catch (SQLException e) {
                throw processSQLException(this, e, this
                        .getSQLTracer(), "setTransactionIsolation(int level)",
                        null, null, false); // throws all the time!
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Gets the transaction isolation level of the logical connection
     * 
     * @return The transaction isolation level of the underlying connection
     * @exception SQLException
     *                When vendor connection can't get the transaction isolation
     *                level.
     */
    public int getTransactionIsolation() throws SQLException {
        // Starts at 0, so the exit trace records 0 if validate or the vendor call throws.
        int level = 0;
        if (TRACE.bePath()) {
            TRACE.entering("getTransactionIsolation()");
        }
        try {
            validate();
            level = vendorConn.getTransactionIsolation();
            return level;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(new Integer(level));
            }
        }
    }

    // Resets auto commit first, then the default transaction isolation
    public void init() throws SQLException {
        // Turning auto-commit on first ends any open transaction, so the isolation change happens
        // outside one. JDBC leaves the result of changing isolation inside a transaction
        // implementation-defined.
        this.setAutoCommit(true);
        this.setTransactionIsolation(this.defaultTransactionIsolation);
    }

    /**
     * Resets holdability to the driver default and rolls back uncommitted work in manual-commit
     * mode. The rollback comes before setReadOnly because JDBC does not allow changing read-only
     * inside a transaction.
     */
    public void cleanup() throws SQLException {
        validate();
        super.cleanup();
        vendorConn.clearWarnings();
        vendorConn.setHoldability(vendorConn.getMetaData()
                .getResultSetHoldability());
        if (!vendorConn.getAutoCommit()) {
            vendorConn.rollback();
        }
        vendorConn.setReadOnly(false);
    }

    public int getSQLType() {
        return 2;
    }

    public StatementPool getStatementPool() {
        return this.statementPool;
    }

    public BasicDbPortingServices getDbPortingServices() {
        return this.dbPortingServices;
    }

    public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
        return this.sqlExceptionAnalyzer;
    }

    public Properties getProperties() {
        return properties;
    }

    public Connection getWrappedConnection() {
        return this.vendorConn;
    }
    
    public void setHandleState(ResourceHandle.HandleState state) {
        // Only an open handle receives the new state; a handle that is already closed keeps its
        // state.
        if ((logicalConn != null) && (logicalConn.getHandleState() == ResourceHandle.HandleState.OPEN)) {
            logicalConn.setHandleState(state);
        }
    }

    public void cancelStatements() {
        if (logicalConn != null) {
            logicalConn.cancelStatements();
        }
    }
    
    public void destroyConnection() {
        // Local copies are taken because invalidate nulls the fields. Every cleanup step
        // afterwards is best effort, and isClosed is not set here.
        Connection vc = vendorConn;
        PooledConnection vpc = vendorPooledConn;
        
        if (logicalConn != null) {
            logicalConn.destroyConnection();
        }
        
        super.destroyConnection();
        
        invalidate();
        
        if (vc != null) {
            try  {
                if (!vc.getAutoCommit()) {
                    vc.rollback();
                }
            } catch (SQLException se) {
                // Ignore on best effort basis
            }
            
            try {
                vc.close();
            } catch (SQLException se) {
                // Ignore on best effort basis
            }
        }
        
        if (vpc != null) {
            try {
                vpc.close();
            } catch (SQLException se) {
                // Ignore on best effort basis
            }
        }
    }

    void setStatementPool(StatementPool statementPool) {
        this.statementPool = statementPool;
    }

    void setDbPortingServices(BasicDbPortingServices dbPortingServices) {
        this.dbPortingServices = dbPortingServices;
    }

    void setSQLExceptionAnalyzer(SQLExceptionAnalyzer sqlExceptionAnalyzer) {
        this.sqlExceptionAnalyzer = sqlExceptionAnalyzer;
    }

    void setProperties(Properties properties) {
        this.properties = properties;
    }

    void connectionClosed() {
        // Clears the handle reference first so a later getConnection does not close it again.
        // Listeners are then told in reverse registration order, and the pool is told last.
        try {
            this.validateRTE();
            logicalConn = null;
            
            if (listeners != null) {
            	// The loop condition rechecks listeners on each pass because a listener may close
            	// this connection, and invalidate then sets the list to null.
            	for (int i = listeners.size() -1; (i >= 0) && (listeners != null); i--) {
            		listeners.get(i).connectionClosed(closeEvent);
            	}
            }
            // inform event listener need to be last as it might be the one
            // which sets "listeners" to null (i.e. some pool manager
            // implementations!)
            if (this.connPool != null) {
                this.connPool.connectionClosed(closeEvent);
            }

            // trace if active
            if (SQLTrace.isAnyOn()) {
                // The timer wraps no work, so the trace records a close entry of about zero
                // duration.
                SQLTracer sqlTrace = getSQLTracer();
                sqlTrace.startTimer();
                sqlTrace.stopTimer();
                sqlTrace.trace("connectionClosed()");
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    void connectionErrorOccurred(SQLException ex) {
        // The previous flag value is saved so a nested call that returns early does not clear the
        // outer call's guard.
        boolean wasNotifying = listenerNotifying;
        try {
            this.validateRTE();

            // avoid recursive calls
            if (listenerNotifying) {
                return;
            }
            // The context is marked lost before any listener runs, so listeners and the pool
            // already see the lost state.
            connContext.setState(ConnectionContext.STATE_CONNECTION_LOST);

            listenerNotifying = true;

            // A new event is built per call because, unlike close, it carries the triggering
            // exception.
            ConnectionEvent event = new ConnectionEvent(
                    this, ex);
            
            if (listeners != null) {
            	for (int i = listeners.size() -1; (i >= 0) && (listeners != null); i--) {
            		listeners.get(i).connectionErrorOccurred(event);	
            	}
            }

            // inform event listener need to be last as it might be the one
            // which sets "listeners" to null (i.e. some pool manager
            // implementations!)
            if (this.connPool != null) {
                this.connPool.connectionErrorOccurred(event);
            }

        } finally {
            // Restored in finally, so a listener that throws does not block later error
            // notifications.
            listenerNotifying = wasNotifying;
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    SQLException processSQLException(Object caller, SQLException ex,
            SQLTracer tracer, String methodName,
            TraceContext context, String sql,
            boolean fatal) {
        return processSQLExceptionJava6(caller, ex, tracer, methodName, context,
                sql, fatal);
    }

    /**
     * Creates a SQLException and writes information to the
     * trace.
     * @param caller The object which calls this method. Used to
     *            get location and for logging only.
     * @param vendorException
     * @param fatal exception should trigger connectionErrorOccurred
     * @return SQLException
     */
    SQLException processSQLExceptionJava6(Object caller,
            SQLException vendorException, SQLTracer tracer, String methodName,
            TraceContext context, String sql, boolean fatal) {

        // trace
        if ((tracer != null) && SQLTrace.isAnyOn()) {
            String message = (sql != null) ? sql : methodName;
            tracer.traceException(vendorException, methodName, message, context);
        }

        // Maps each exception in the chain to its categories so the wrapped chain keeps per-link
        // categories.
        HashMap<SQLException , SQLExceptionCategories> catMap = null;
        catMap = new HashMap<SQLException, SQLExceptionCategories>();
        SQLExceptionCategories categories;

        // log and identify errors
        SQLException sqlex = vendorException;
        // Walks the getNextException chain. A RECOVERABLE category in any link sets fatal for that
        // link's log entry and all later ones. For example, with chain A then B where only B is
        // recoverable, A is logged with fatal false and B with fatal true, and the pool is
        // notified.
        while (sqlex != null) {
            categories = sqlExceptionAnalyzer.getCategories(sqlex);

            if (categories.contains(SQLExceptionCategory.RECOVERABLE)) {
                // notify the connection pool
                fatal = true;
            }
            // log exception if required
            if (!categories
                    .contains(SQLExceptionCategory.INTEGRITY_CONSTRAINT_VIOLATION)) {
                Syslog.logSQLException(caller.getClass(), sqlex, this.connContext.getConnectionID(),sql, fatal);
            }
            catMap.put(sqlex, categories);

            sqlex = sqlex.getNextException();
        }

        // the pool's error listener may check if a connection is
        // working and therefore needs to be removed from the pool
        if (fatal) {
            // Goes through the handle-error path, which marks the context lost and notifies
            // listeners and the pool before the wrapped exception is returned.
            this.connectionHandleErrorOccurred(this,
                vendorException);
        }

        // wrap exception
        return SQLExceptionFactory.wrapChainedSQLException(vendorException, catMap); 
        
    }

    private SQLTracer getSQLTracer() {
        // Created lazily. invalidate drops it, so a later trace call creates a new tracer.
        if (this.trc == null) {
            this.trc = SQLTracer.getSQLTracer(this);
        }
        return this.trc;
    }

    /**
     * Checked variant for methods that declare SQLException; validateRTE wraps the same error in a
     * runtime exception for methods that cannot.
     */
    private void validate() throws SQLException {
        if (isClosed) {
            throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql_0004",this); // connection is closed
        }        
    }
    
    private void validateRTE() {
        if (isClosed) {
            SQLException ex = Syslog.createAndLogOpenSQLException(this,"com.sap.sql_0004",this); // connection is closed
            throw new BaseRuntimeException(TRACE,ex);  
        }
    }

    /**
     * Drops every reference the pooled connection holds. The listener list is emptied and then set
     * to null, which also ends any notification loop in progress.
     */
    private void invalidate() {
        logicalConn = null;

        vendorConn = null;
        vendorPooledConn = null;

        listeners.clear();
        listeners = null;

        trc = null;
        statementPool = null;
        dbPortingServices = null;
        properties = null;
    }

    /**
     * Not supported.
     */
    public void addStatementEventListener(StatementEventListener listener) {
        // Validation comes first, so a closed connection reports being closed rather than the
        // unsupported method.
        this.validateRTE();
        throw Syslog.createUnsupportedMethodError(this, "addStatementEventListener(StatementEventListener)");
    }
    
    /**
     * Not supported.
     */
    public void removeStatementEventListener(StatementEventListener listener) {
        this.validateRTE();
        throw Syslog.createUnsupportedMethodError(this, "removeStatementEventListener(StatementEventListener)");
    }
    

    public void notifyReleaseConnection() {
        // Forwards only when the vendor connection is a BasicConnection; otherwise, including
        // after invalidate, nothing happens.
        if (vendorConn != null && vendorConn instanceof BasicConnection) {
            ((BasicConnection) vendorConn).notifyReleaseConnection();
        }
        
    }

    public void notifyGetConnection() {
        if (vendorConn != null && vendorConn instanceof BasicConnection) {
            ((BasicConnection) vendorConn).notifyGetConnection();
        }
        
    }

    public boolean isConnectionUnderneathDestroyed() {
        // Returns false for other vendor connection types and after invalidate has nulled the
        // reference.
        if (vendorConn != null && vendorConn instanceof BasicConnection) {
            return ((BasicConnection) vendorConn).isConnectionUnderneathDestroyed();
        }
        return false;
    }
    
}
