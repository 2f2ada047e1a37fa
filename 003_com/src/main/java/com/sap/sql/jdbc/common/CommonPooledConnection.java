/*
 * Wraps a native pooled connection and hands out one logical connection at a time, replacing any
 * previous one. Close and error events are passed to the registered listeners in reverse order and
 * then to the pool. A transaction state, numbered from NONE to ACTIVE_MODIFICATIONS, decides
 * whether auto commit and isolation changes go to the native connection at once or are recorded as
 * deferred actions. When a statement first raises the state to INITIALIZED or higher, the deferred
 * settings are applied. After close or destroyConnection, invalidate drops every reference, so the
 * getters return null from then on.
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerFactory;
import com.sap.sql.jdbc.AbstractExtendedPooledConnection;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.direct.DirectPooledConnection;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.sync.SyncWriter;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Pooled connection wrapping a native pooled connection.<br>
 * Hands out logical connections, forwards connection events to its listeners
 * and the connection pool, and tracks the transaction state so that the
 * auto commit and isolation level settings can be deferred until a
 * transaction actually starts.
 */
public class CommonPooledConnection extends AbstractExtendedPooledConnection implements ConnectionEventListener,
        ConnectionHandleEventListener {

    /**
     * Used both for entry and exit tracing, guarded by bePath, and for logging a failed cancel.
     */
    private static final Location TRACE =
        Location.getLocation(
            CommonPooledConnection.class.getName(),
            "opensqlkernel", "BC-JAS-PER-SQL");

    /**
     * Event sent to the listeners and the pool when the logical connection is closed.
     */
    protected final ConnectionEvent closeEvent = new ConnectionEvent(this);

    /**
     * The default transaction isolation level is TRANSACTION_READ_UNCOMMITTED.
     */
    protected static final int DEFAULT_TRANSACTION_ISOLATION = Connection.TRANSACTION_READ_UNCOMMITTED;


    /**
     * No transaction context exists yet, so setAutoCommit and setTransactionIsolation only record
     * their values as deferred actions. The states are compared numerically, for example ">
     * ACTIVE_SELECTS" in setAutoCommit, so their order matters. raiseTransactionState only ever
     * moves the state upward.
     */
    public static final int TRANSACTION_STATE_NONE = 0;

    /**
     * Configuration of the connection has been deferred.
     */
    public static final int TRANSACTION_STATE_DEFERRED_SYNC = 1;

    /**
     * Configuration of the connection has been applied and a transaction context
     * exists.
     */
    public static final int TRANSACTION_STATE_INITIALIZED = 2;

    /**
     * SELECT statements exist in the current transaction context
     * that do not allocate resources.
     */
    public static final int TRANSACTION_STATE_ACTIVE_SELECTS = 3;

    /**
     * Some resources have been allocated within the transaction context.
     */
    public static final int TRANSACTION_STATE_ACTIVE_RESOURCES = 4;

    /**
     * One or more data modification statements have been processed within
     * the current transaction context.
     */
    public static final int TRANSACTION_STATE_ACTIVE_MODIFICATIONS = 5;


    /**
     * No deferred action
     */
    protected static final int DEFERRED_ACTION_NONE = 0x00;

    /**
     * Configuration request for auto commit has been deferred.
     */
    protected static final int DEFERRED_ACTION_SET_AUTOCOMMIT = 0x01;

    /**
     * Configuration request for transaction isolation level has been deferred.
     */
    protected static final int DEFERRED_ACTION_SET_ISOLATIONLEVEL = 0x02;


    /**
     * Taken from the native pooled connection in the constructor and nulled by invalidate; the
     * finally block of close checks isValid on it.
     */
    protected ConnectionContext connContext;

    /**
     * Receives the cast of the constructor argument, so a PooledConnection that is not an
     * ExtendedPooledConnection fails there with a ClassCastException. Auto commit, isolation,
     * porting services, the exception analyzer and properties are all delegated to it.
     */
    protected ExtendedPooledConnection nativePoolConn = null;

    /**
     * The physical connection given to each logical handle. cleanup commits or rolls back on it
     * directly.
     */
    protected Connection nativeConnection;

    /**
     * The single current handle. getConnection replaces it, and connectionClosed and invalidate
     * clear it.
     */
    protected CommonConnectionImpl logicalConn = null;

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    protected ArrayList<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

    /**
     * Attached through the package-private setter. close closes it and drops it.
     */
    private StatementPool statementPool = null;

    /**
     * Queried once from the driver metadata. When false, READ_UNCOMMITTED is still recorded in
     * isolationLevel but is never sent to the native connection.
     */
    protected boolean supportsUncommittedRead;

    // keeps the flag whether the current connection is already closed
    protected boolean isClosed = false;

    // true while the listeners are being notified about a connection error
    protected boolean listenerNotifying = false;

    /**
     * When true, setAutoCommit(true) is rejected. It is false during the constructor, so the init
     * call there passes.
     */
    boolean isXA = false;

    /**
     * Read into a local in cancelStatement, so a concurrent reset of this field cannot null it
     * between the check and the cancel.
     */
    private Statement currentStatement;

    /**
     * These objects are filled in through package-private setters and returned as null after
     * invalidate.
     */
    private StatementAnalyzer statementAnalyzer;
    private CatalogReader catalogReader;
    private String catalogSyncID;
    private String bufferSyncID;
    private StatementManager statementManager;
    private SyncWriter syncWriter;


    /**
     * One of the TRANSACTION_STATE_* values. The constructor and raiseTransactionState briefly set
     * DEFERRED_SYNC so that the setters apply their values directly.
     */
    private int transactionState;

    /**
     * Bitmask of DEFERRED_ACTION_* flags. For example, deferring both settings gives 0x01 | 0x02 =
     * 0x03. cleanup and raiseTransactionState reset it to NONE.
     */
    protected int deferredAction = DEFERRED_ACTION_NONE;

    /**
     * The requested auto commit value. getAutoCommit returns it only while the auto commit bit is
     * set in deferredAction.
     */
    protected boolean autoCommit;

    /**
     * Always the last accepted level, whether or not it was sent to the native connection.
     */
    protected int isolationLevel;

    /**
     * Creates a new proxy to the supplied physical database connection.
     */
    CommonPooledConnection(
        PooledConnection nativePoolConn,
        Connection nativeConnection)
        throws SQLException {

        // Cast is needed because the event, porting and cleanup methods used later exist only on
        // ExtendedPooledConnection.
        this.nativePoolConn = (ExtendedPooledConnection) nativePoolConn;
        this.nativeConnection = nativeConnection;
        this.connContext      = this.nativePoolConn
                                    .getConnectionContext();

        this.supportsUncommittedRead = nativeConnection.getMetaData()
                                                       .supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);

        // A state other than NONE makes init apply auto commit true and the default isolation to
        // the native connection instead of deferring them. State 1 is below ACTIVE_SELECTS, so
        // neither setter commits or rejects. The state is then reset to NONE so the first
        // transaction starts clean.
        transactionState = TRANSACTION_STATE_DEFERRED_SYNC;
        init();
        transactionState = TRANSACTION_STATE_NONE;
    }

    /**
     * Returns a new logical connection for the associated physical connection.
     */
    public Connection getConnection() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getConnection()");
        }
        try {
            // Fails with a checked SQLException once close has run.
            validate();
            // The previous logical connection is closed before a new one is handed out.
            if (logicalConn != null) {
                logicalConn.close(false);
            }

            // Goes through the overridable factory so subclasses can hand out their own handle
            // type.
            logicalConn = createCommonConnectionHandle();
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
        return logicalConn;
    }

    /**
     * Creates the logical connection handed out by getConnection; the JTS connections hand out
     * their own.
     */
    protected CommonConnectionImpl createCommonConnectionHandle() throws SQLException {
        return new CommonConnectionImpl(this, nativeConnection, supportsUncommittedRead);
    }

    /**
     * Registers the statement that cancelStatement will cancel. Passing null leaves
     * cancelStatement with nothing to do.
     */
    public void setCurrentStatement(Statement currentStatement) {
        this.currentStatement = currentStatement;
    }

    /**
     * Does nothing when no statement is registered. A cancel failure is traced at severity 500
     * with its possible causes and then rethrown to the caller.
     */
    public void cancelStatement() throws SQLException {
        Statement localStatement = currentStatement;
        if (localStatement != null) {
            try {
                localStatement.cancel();
            } catch (SQLException sqlExc) {
                TRACE.traceThrowableT(
                    500,
                    "Cannot perfrom cancel over currently executing statement: " +
                    localStatement + ", " +
                    ". Reasons: " +
                    "1) Meanwhile the statement has been executed and closed " +
                    "2) JDBC connection session was terminated unexpectedly or " +
                    "3) There is a problem in communication with DB",
                    sqlExc);
                throw sqlExc;
            }
        }
    }

    /**
     * Closes the logical connection, the statement pool and the native connection.
     */
    public void close() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            // A repeated close returns here. The finally block still runs, but isClosed is already
            // true, so invalidate is skipped.
            if (isClosed) {
                return;
            }

            if (logicalConn != null) {
                logicalConn.close(false);
            }

            if (statementPool != null) {
                statementPool.close();

                // drop reference
                statementPool = null;
            }

            // The catalog buffer is keyed by the connection ID, so it must be released while
            // connContext is still set, which is before invalidate runs in the finally block.
            CatalogBufferManagerImpl.releaseCatalogBuffer(
                connContext.getConnectionID());

            // Release statement manager bound to the connection
            StatementManagerFactory.releaseStatementManager(this);

            try {
                // Failures here are swallowed so the native pooled connection is still closed and
                // the finally block still invalidates.
                nativeConnection.close();
            } catch (SQLException ex) {
                // errors on closing the native connection are ignored
            }

            if (nativePoolConn != null) {
                nativePoolConn.close();
            }
        } finally {
            // Runs even if an earlier step threw, so isClosed ends up true in every case. Only the
            // first close with a valid context drops the references and calls the superclass
            // close.
            if (!isClosed && connContext.isValid()) {
                invalidate();
                super.close();
            }
            isClosed = true;
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Uses the unchecked check because this interface method cannot throw SQLException.
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering(
                "addConnectionEventListener(ConnectionEventListener)",
                new Object[] {listener});
        }
        try {
            validateRTE();
            listeners.add(listener);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * ArrayList.remove drops only the first occurrence of a listener that was added twice.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath()) {
            TRACE.entering(
                "removeConnectionEventListener(ConnectionEventListener)",
                new Object[] {listener});
        }
        try {
            validateRTE();
            listeners.remove(listener);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public ConnectionContext getConnectionContext() {
        return connContext;
    }

    /**
     * Implementation of the <code>ConnectionEventListener</code> interface.<br>
     * @see javax.sql.ConnectionEventListener
     */
    public void connectionClosed(ConnectionEvent event) {
        // Close events from the native connection are only checked against the closed flag.
        // Nothing is forwarded.
        validateRTE();
    }

    /**
     * Implementation of the <code>ConnectionEventListener</code> interface.<br>
     * @see javax.sql.ConnectionEventListener
     */
    public void connectionErrorOccurred(ConnectionEvent event) {
        // Errors reported by the native connection go through the same guarded notification path
        // as this connection's own errors.
        validateRTE();
        connectionErrorOccurred(event.getSQLException());
    }

    /**
     * A logical handle reporting its close clears logicalConn and notifies the listeners and then
     * the pool.
     */
    public void connectionHandleClosed(Object source) {
        connectionClosed();
    }

    public void connectionHandleErrorOccurred(Object source, SQLException ex) {
        // not used here
    }


    // functionality used for interconnection with statement pool

    public void tableAltered(String tableName) {
        // Does nothing when no statement pool is attached; otherwise the pool receives the table
        // name.
        if (statementPool != null) {
            statementPool.tableAltered(tableName);
        }
    }

    // objects bound to the connection; null after the connection is closed

    public StatementAnalyzer getStatementAnalyzer() {
        return statementAnalyzer;
    }

    public CatalogReader getCatalogReader() {
        return catalogReader;
    }

    public String getCatalogSyncID() {
        return catalogSyncID;
    }

    public String getBufferSyncID() {
        return bufferSyncID;
    }

    public StatementManager getStatementManager() {
        return statementManager;
    }

    public SyncWriter getSyncWriter() {
        return syncWriter;
    }


    public boolean isClosed() {
        return isClosed;
    }

    public boolean isAlive() {
        // Returns false without touching the porting services, which are reached through
        // nativePoolConn and so would be gone after invalidate.
        if ( isClosed ) {
            return false;
        }

        return getDbPortingServices().isAlive();
    }

    // ======================================================================
    // Implementation of java.sql.Connection methods.
    // ======================================================================

    /**
     * Sets the auto commit mode. Before a transaction has started the setting
     * is deferred; otherwise it is applied to the native connection, committing
     * first if resources or modifications are pending.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering(
                "setAutoCommit(boolean)",
                new Object[] {new Boolean(autoCommit)});
        }
        try {
            validate();
            // Only enabling auto commit is rejected under XA; disabling it passes.
            if (isXA && autoCommit) {
                throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1149", "Connection.setAutoCommit(true)");
            }
            // Before any transaction the value is only recorded, and the deferred bit makes
            // getAutoCommit report it.
            if (transactionState == TRANSACTION_STATE_NONE) {
                this.autoCommit = autoCommit;
                deferredAction |= DEFERRED_ACTION_SET_AUTOCOMMIT;
            }
            else {
                // Nothing happens when the native connection already has the requested mode.
                if (autoCommit == nativePoolConn.getAutoCommit()) {
                    return;
                }
                // Switching auto commit on while resources or modifications are pending (state 4
                // or 5) commits through the logical handle first. At state 3, with only plain
                // selects, there is no commit.
                if (transactionState > TRANSACTION_STATE_ACTIVE_SELECTS && autoCommit) {
                    logicalConn.commit();
                }
                nativePoolConn.setAutoCommit(autoCommit);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public boolean getAutoCommit() throws SQLException {
        validate();
        // For example, after setAutoCommit(false) at state NONE this returns false, even though
        // the native connection is still in auto commit mode.
        return ((deferredAction & DEFERRED_ACTION_SET_AUTOCOMMIT) > 0x00) ? autoCommit : nativePoolConn.getAutoCommit();
    }

    /**
     * Sets the isolation level. Before a transaction has started the change
     * is deferred.
     */
    public void setTransactionIsolation(int level) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering(
                "setTransactionIsolation(int)",
                new Object[] {new Integer(level)});
        }
        try {
            validate();

            // Only the two levels are accepted. TRANSACTION_SERIALIZABLE, for example, is rejected
            // before the state is looked at.
            if (level != Connection.TRANSACTION_READ_UNCOMMITTED &&
                level != Connection.TRANSACTION_READ_COMMITTED) {
                throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1128", new Integer(level), new Integer(Connection.TRANSACTION_READ_UNCOMMITTED), new Integer(Connection.TRANSACTION_READ_COMMITTED));
            }
            // Once any select or statement has raised the state to ACTIVE_SELECTS or higher, the
            // level is fixed for the rest of the transaction.
            if (transactionState >= TRANSACTION_STATE_ACTIVE_SELECTS) {
                throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1129");
            }

            // Stored before the apply step, so getTransactionIsolation reports the level even when
            // the native call is skipped or deferred.
            this.isolationLevel = level;

            if (transactionState == TRANSACTION_STATE_NONE) {
                deferredAction |= DEFERRED_ACTION_SET_ISOLATIONLEVEL;
            }
            else {
                // Without driver support, READ_UNCOMMITTED is only kept in isolationLevel and
                // never sent to the native connection.
                if (level == Connection.TRANSACTION_READ_UNCOMMITTED && this.supportsUncommittedRead == false) {
                    // uncommitted read not supported by the driver: nothing to set
                }
                else {
                    nativePoolConn.setTransactionIsolation(level);
                }
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Returns the isolation level.
     */
    public int getTransactionIsolation() throws SQLException {
        // Returns the recorded level rather than asking the native connection.
        validate();
        return isolationLevel;
    }

    public void init() throws SQLException {
        // From the constructor these apply at once. Called later at state NONE, they only become
        // deferred actions.
        setAutoCommit(true);
        setTransactionIsolation(DEFAULT_TRANSACTION_ISOLATION);
    }

    // ======================================================================
    // Implementation of packagewide used methods
    // ======================================================================

    /**
     * Cleans up the connection and ends a pending transaction.
     */
    public void cleanup() throws SQLException {
        validate();

        // The native side is cleaned up first, then its warnings are cleared.
        nativePoolConn.cleanup();

        nativeConnection.clearWarnings();

        // Only runs when auto commit is off, including a deferred false. At ACTIVE_RESOURCES the
        // transaction only read, so it is committed to free resources. At ACTIVE_MODIFICATIONS the
        // pending changes are rolled back. Other states need nothing.
        if (!getAutoCommit()) {
            switch (transactionState) {
                case TRANSACTION_STATE_ACTIVE_RESOURCES:
                    nativeConnection.commit();
                    break;

                case TRANSACTION_STATE_ACTIVE_MODIFICATIONS:
                    nativeConnection.rollback();
                    break;
            }
        }
        // Pending deferred settings are dropped without being applied. The autoCommit and
        // isolationLevel fields keep their values, but getAutoCommit now reads the native
        // connection.
        transactionState = TRANSACTION_STATE_NONE;
        deferredAction = DEFERRED_ACTION_NONE;
    }

    public int getSQLType() {
        return 1;
    }


    // ======================================================================
    // Implementation of com.sap.sql.jdbc.ExtendedPooledConnection methods.
    // ======================================================================

    public StatementPool getStatementPool() {
        return statementPool;
    }

    /**
     * These accessors delegate straight to the native pooled connection.
     */
    public BasicDbPortingServices getDbPortingServices() {
        return nativePoolConn.getDbPortingServices();
    }

    public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
        return nativePoolConn.getSQLExceptionAnalyzer();
    }

    public Properties getProperties() {
        return nativePoolConn.getProperties();
    }

    // ======================================================================
    // Implementation of class specific methods.
    // ======================================================================

    public Collection<? extends MonitoredStatement> getOpenStatements() {
        // Returns an empty list when no logical handle exists.
        return (logicalConn != null ? logicalConn.getOpenStatements() : new ArrayList<MonitoredStatement>(0));
    }

    public Connection getWrappedConnection() {
        return nativeConnection;
    }

    public void setHandleState(ResourceHandle.HandleState state) {
        // The state is passed on only while the current handle is OPEN, so a closed handle stays
        // closed.
        if (logicalConn != null && logicalConn.getHandleState() == ResourceHandle.HandleState.OPEN) {
            logicalConn.setHandleState(state);
        }
    }

    public void cancelStatements() {
        if (logicalConn != null) {
            logicalConn.cancelStatements();
        }
    }

    public void destroyConnection() {
        // A local copy is kept because invalidate nulls nativePoolConn before the native
        // connection is destroyed as the last step. The order is: handle, catalog buffer,
        // statement manager, superclass, references, native connection. isClosed is not set here.
        ExtendedPooledConnection npc = nativePoolConn;

        if (logicalConn != null) {
            logicalConn.destroyConnection();
        }
        CatalogBufferManagerImpl.releaseCatalogBuffer(
            connContext.getConnectionID());

        // Release statement manager bound to the connection
        StatementManagerFactory.releaseStatementManager(this);

        super.destroyConnection();

        invalidate();

        npc.destroyConnection();
    }

    // Internal helpers

    /**
     * Returns the current transaction state, one of the TRANSACTION_STATE_* constants.
     */
    public int getTransactionState() {
        return transactionState;
    }

    /**
     * Maps the statement type to a state and raises to it. For example, SELECT with isolationLevel
     * 0 uses the native level and gives 4 if the porting services say selects allocate resources
     * at that level, otherwise 3. INSERT, UPDATE and DELETE give 5, SELECT_FOR_UPDATE gives 4, and
     * any other type gives 0, which leaves the state unchanged.
     */
    public void setTransactionState(int statementType, int isolationLevel) throws SQLException {
        int state = TRANSACTION_STATE_NONE;

        switch (statementType) {
            case SQLStatement.SELECT: // select
                isolationLevel = (isolationLevel > 0 ? isolationLevel : nativePoolConn.getTransactionIsolation());
                state = (getDbPortingServices().selectAllocatesResources(isolationLevel)
                    ? TRANSACTION_STATE_ACTIVE_RESOURCES 
                    : TRANSACTION_STATE_ACTIVE_SELECTS);
                break;

            case SQLStatement.INSERT:
            case SQLStatement.UPDATE:
            case SQLStatement.DELETE:
                // modifying statement types
                state = TRANSACTION_STATE_ACTIVE_MODIFICATIONS;
                break;

            case SQLStatement.SELECT_FOR_UPDATE:
                state = TRANSACTION_STATE_ACTIVE_RESOURCES;
                break;
        }
        raiseTransactionState(state);
    }

    public void raiseTransactionState(int state) throws SQLException {
        // Entered once per transaction, on the first step from below INITIALIZED to INITIALIZED or
        // higher. The deferred settings are applied before the state is raised.
        if (transactionState < TRANSACTION_STATE_INITIALIZED && state >= TRANSACTION_STATE_INITIALIZED) {
            // a non-zero state makes the setters below apply to the native connection
            this.transactionState = TRANSACTION_STATE_DEFERRED_SYNC;

            // Setting deferred autocommit
            if ((deferredAction & DEFERRED_ACTION_SET_AUTOCOMMIT) > 0x00) {
                // At state DEFERRED_SYNC the setter compares with the native value and never
                // commits, because 1 is not above ACTIVE_SELECTS.
                setAutoCommit(autoCommit);
                deferredAction &= ~DEFERRED_ACTION_SET_AUTOCOMMIT;
            }
            // Setting deferred isolation
            if ((deferredAction & DEFERRED_ACTION_SET_ISOLATIONLEVEL) > 0x00) {
                setTransactionIsolation(isolationLevel);
                deferredAction &= ~DEFERRED_ACTION_SET_ISOLATIONLEVEL;
            }
            // Clears the flags even if a setter changed them during the apply step.
            deferredAction = DEFERRED_ACTION_NONE;

            this.transactionState = TRANSACTION_STATE_INITIALIZED;
        }
        // Only raises. For example, a SELECT giving 3 after a modification at 5 leaves 5.
        if (state > transactionState) {
            transactionState = state;
        }
    }

    /**
     * Overwrites the state directly, without the upward check and without applying deferred
     * settings.
     */
    public void setTransactionState(int state) {
        transactionState = state;
    }


    /**
     * These package-private setters fill the objects returned by the getters above.
     */
    void setStatementAnalyzer(StatementAnalyzer statementAnalyzer) {
        this.statementAnalyzer = statementAnalyzer;
    }

    void setCatalogReader(CatalogReader catalogReader) {
        this.catalogReader = catalogReader;
    }

    void setCatalogSyncID(String catalogSyncID) {
        this.catalogSyncID = catalogSyncID;
    }

    void setBufferSyncID(String bufferSyncID) {
        this.bufferSyncID = bufferSyncID;
    }

    void setStatementManager(StatementManager statementManager) {
        this.statementManager = statementManager;
    }

    void setSyncWriter(SyncWriter syncWriter) {
        this.syncWriter = syncWriter;
    }

    void setStatementPool(StatementPool statementPool) {
        this.statementPool = statementPool;
    }

    protected void connectionClosed() {
        if (TRACE.bePath()) {
            TRACE.entering("connectionClosed()");
        }
        try {
            validateRTE();

            // Cleared before the notifications, so the closed handle is not closed again by a
            // later getConnection or close.
            logicalConn = null;

            if (listeners != null) {
                // Iterating backwards, as listeners may be removed while being notified
                int i = listeners.size() - 1;
                // The null check is repeated each round because a listener that closes this
                // connection runs invalidate, which nulls the list.
                while (i >= 0 && listeners != null) {
                    listeners.get(i).connectionClosed(closeEvent);
                    --i;
                }
            }

            // The pool is notified last
            if (connPool != null) {
                // connPool comes from the superclass and is notified after every listener.
                connPool.connectionClosed(closeEvent);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    protected void connectionErrorOccurred(SQLException exception) {
        if (TRACE.bePath()) {
            TRACE.entering(
                "connectionErrorOccurred(SQLException)",
                new Object[] {exception});
        }
        // Records whether this call set the guard, so that only this call clears it again.
        boolean notifying = false;
        try {
            validateRTE();

            // An error notification is already in progress
            if (listenerNotifying) {
                // An error raised while listeners are already being notified is dropped, which
                // stops the notification from recursing.
                return;
            }

            // Marks the connection context as failed
            connContext.setState(ConnectionContext.STATE_CONNECTION_LOST);

            listenerNotifying = true;
            notifying = true;

            // The event carries the original exception to each listener and to the pool.
            ConnectionEvent event = new ConnectionEvent(this, exception);

            if (listeners != null) {
                // Iterating backwards, as listeners may be removed while being notified
                int i = listeners.size() - 1;
                while (i >= 0 && listeners != null) {
                    listeners.get(i).connectionErrorOccurred(event);
                    --i;
                }
            }

            // The pool is notified last
            if (connPool != null) {
                connPool.connectionErrorOccurred(event);
            }
        } finally {
            // Cleared by the call that set it, so a later error is still reported even if a
            // listener threw.
            if (notifying) {
                listenerNotifying = false;
            }
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    protected boolean supportsUncommittedRead() {
        return supportsUncommittedRead;
    }

    /**
     * Checked variant for methods that declare SQLException. The unchecked variant below wraps the
     * same exception in a BaseRuntimeException.
     */
    protected void validate() throws SQLException {
        if (isClosed) {
            SQLException ex = Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", this);
            throw ex;
        }
    }

    protected void validateRTE() {
        if (isClosed) {
            SQLException ex = Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", this);
            throw new BaseRuntimeException(TRACE, ex);
        }
    }

    private void invalidate() {
        // After this runs, listeners is null, the delegating methods lose their native targets,
        // and every getter returns null.
        logicalConn = null;
        nativeConnection = null;
        connContext = null;
        nativePoolConn = null;
        listeners.clear();
        listeners = null;
        statementPool = null;
        statementAnalyzer = null;
        catalogReader = null;
        catalogSyncID = null;
        bufferSyncID = null;
        statementManager = null;
        syncWriter = null;
    }

    // === For common package ===

    public CommonConnectionImpl getLogicalConn() {
        return logicalConn;
    }

    public void addStatementEventListener(StatementEventListener listener) {
        // Checks for a closed connection first, so a closed connection reports that it is closed
        // instead of reporting an unsupported method.
        validateRTE();
        throw Syslog.createUnsupportedMethodError(this, "addStatementEventListener(StatementEventListener)");
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        validateRTE();
        throw Syslog.createUnsupportedMethodError(this, "removeStatementEventListener(StatementEventListener)");
    }
    
    @Override
    public void notifyReleaseConnection() {
        // Only a DirectPooledConnection receives the release and get notifications; other native
        // types ignore them.
        if (nativePoolConn != null && nativePoolConn instanceof DirectPooledConnection) {
            ((DirectPooledConnection)nativePoolConn).notifyReleaseConnection();
        }
    }
    
    @Override
    public void notifyGetConnection() {
        if (nativePoolConn != null && nativePoolConn instanceof DirectPooledConnection) {
            ((DirectPooledConnection)nativePoolConn).notifyGetConnection();
        }
    }
    
    @Override
    public boolean isConnectionUnderneathDestroyed() {
        // Native connection types other than DirectPooledConnection always report false.
        if (nativePoolConn != null && nativePoolConn instanceof DirectPooledConnection) {
            return ((DirectPooledConnection)nativePoolConn).isConnectionUnderneathDestroyed();
        }
        else {
            return false;
        }
    }
}
