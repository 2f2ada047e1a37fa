package com.sap.sql.jdbc.common;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.jts.JTSManager;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.SQLStatement;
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
 * This class wraps a native pooled connection as an ExtendedPooledConnection.
 */
public class CommonPooledConnection implements ExtendedPooledConnection, ConnectionEventListener, ConnectionHandleEventListener {
  private final static Location TRACE = Location.getLocation(CommonPooledConnection.class);

  // the event object for the close event
  protected final ConnectionEvent closeEvent = new ConnectionEvent(this);

  /**
   * Default transaction isolation level.
   */
  protected static final int DEFAULT_TRANSACTION_ISOLATION = Connection.TRANSACTION_READ_UNCOMMITTED;
  
  /**
   * No transaction context is in use.
   */
  public static final int TRANSACTION_STATE_NONE = 0;
  /**
   * A transaction context has been initialized but not yet used.
   */
  public static final int TRANSACTION_STATE_INITIALIZED = 1;
  /**
   * The most liberate context is using only shared (non-exclusive) resource accesses
   */
  public static final int TRANSACTION_STATE_ACTIVE_SELECTS = 2;
  /**
   * The most liberate context is using reservations of database resources (exclusive resource accesses).
   */
  public static final int TRANSACTION_STATE_ACTIVE_RESOURCES = 3;
  /**
   * The most liberate context is using modification of database contents.
   */
  public static final int TRANSACTION_STATE_ACTIVE_MODIFICATIONS = 4;
  
  // Flags to identify deferred actions on the native connection (custom AutoCommit
  // and transaction isolation support)
  /**
   * No action pending on the native connection
   */
  protected static final int DEFERRED_ACTION_NONE = 0x00;
  /**
   * The auto commit flag has to be set on the native connection
   */
  protected static final int DEFERRED_ACTION_SET_AUTOCOMMIT = 0x01;
  /**
   * The transcation isolation level has to be set  on the native connection
   */
  protected static final int DEFERRED_ACTION_SET_ISOLATIONLEVEL = 0x02;
  
  protected ConnectionContext connContext;
  
  // the native pooled connection 
  protected PooledConnection nativePoolConn = null;

  // the native connection
  protected Connection nativeConnection;

  // the logical connection
  protected CommonConnectionImpl logicalConn = null;

  // list of connection event listeners
  protected ArrayList<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

  // the statement pool belonging to this connection
  private StatementPool statementPool = null;
  
  /** Does the underlying database product support READ UNCOMMITTED as a native isolation level? */
  protected boolean supportsUncommittedRead;

  // true, if the handle is closed
  protected boolean isClosed = false;

  // true, if the connection listener list is in processing
  protected boolean listenerNotifying = false;

  // true, if the connection is used for XA transactions (auto commit not allowed)
  boolean isXA = false;

  /**
   * The info of the connection.
   */
  private Object info;
  
  /**
   * The JTSManager holding the statements executing within this connection.
   */
  protected JTSManager statementManager; 
  
  private StatementAnalyzer statementAnalyzer;
  
  private CatalogReader catalogReader;
  
  /**
   * An identifier for tracing the catalog SyncID of this connection.
   */
  private String catalogSyncID;
  
  /**
   * An identifier for tracing the buffer SyncID of this connection.
   */
  private String bufferSyncID;
  
  /**
   * The transaction state of this connection, one of the TRANSACTION_STATE
   * constants.
   */
  private int transactionState;
  
   /**
   * A flag which denotes deferred actions on this.nativeConnection due 
   * to switching the autoCommit or transaction isolation outside of a
   * transaction context.
   */
  protected int deferredAction = DEFERRED_ACTION_NONE;
  
  /* The fields autoCommit and isolationLevel cache the desired values while
   * no transaction context is in use. They are applied to the native connection
   * by executeDeferredActions().
   */
  protected boolean autoCommit;
  protected int     isolationLevel;
  
  /**
   * Creates a new instance.
   * 
   * @param nativePoolConn the original pooled connection
   * @param nativeConnection the native connection
   */
  CommonPooledConnection(PooledConnection nativePoolConn, Connection nativeConnection) throws SQLException {
    // The native pooled connection must also implement ExtendedPooledConnection; the cast here and
    // in the delegating getters fails with a ClassCastException otherwise.
    this.nativePoolConn = nativePoolConn;
    this.nativeConnection = nativeConnection;
    this.connContext = ((ExtendedPooledConnection)nativePoolConn).getConnectionContext();
    // Queried once up front, because setTransactionIsolation skips the native call for READ
    // UNCOMMITTED when the database lacks it and only records the level in the context.
    this.supportsUncommittedRead = this.nativeConnection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
    // Briefly entering the INITIALIZED state makes the two setters below reach the native
    // connection at once instead of being stored as deferred actions.
    this.transactionState = TRANSACTION_STATE_INITIALIZED;
    this.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    this.setAutoCommit(true);
    // Dropping back to NONE means later settings are cached until executeDeferredActions runs.
    this.transactionState = TRANSACTION_STATE_NONE;
  }

  /**
   * Gets a logical Connection for use during transactions.
   * 
   * @return a logical connection
   * @throws SQLException
   */
  public Connection getConnection () throws SQLException {
    if (TRACE.bePath()) {
       TRACE.entering("getConnection()");
    }
    try {
      validate();
      if (this.logicalConn != null) {
        // Only one logical handle exists per pooled connection; the previous one is closed before
        // a new one replaces it.
        this.logicalConn.close(false);
      }
      // Creating the handle also resets the transaction state and queues the default auto commit
      // and isolation settings.
      this.logicalConn = this.createCommonConnectionHandle();
      return this.logicalConn;
    }
    finally {
      if (TRACE.bePath()) {
         TRACE.exiting();
      }
    }
  }
  
  /**
   * Closes the pooled connection.
   * 
   * @throws SQLException If an error occurs while closing the pooled connection.
   */
  public void close() throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("close()");
    }
    try {
      // A second close is a no-op, so close can be called repeatedly without error.
      if (this.isClosed) {
        return;
      }
      if (this.logicalConn != null) {
        this.logicalConn.close(false);
      }
      if (this.statementPool != null) {
        this.statementPool.close();
        this.statementPool = null;
      }
      // Runs before the native connection closes, because connContext is nulled in the finally
      // block below.
      CatalogBufferManagerImpl.releaseCatalogBuffer(connContext.getConnectionID());
      if (this.statementManager != null) {
        this.statementManager.close();
      }
      try {
        this.nativeConnection.close();
      }
      catch(SQLException ignore) {}
      if (this.nativePoolConn != null) {
        this.nativePoolConn.close();
      }
    }
    finally {
      // References are dropped only on the first close and only while the context is still valid;
      // isClosed is set either way, so later validate calls fail.
      if (!this.isClosed && this.connContext.isValid()) {
        // garbage collect as much data as allowed
        this.connContext = null;
        this.listeners = null;
        this.logicalConn = null;
        this.nativeConnection = null;
        this.nativePoolConn = null;
        this.statementManager = null;
      }
      this.isClosed = true;
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Registers given listener object to receive connection close/error events.
   * 
   * @param listener connection event listener
   */
  public void addConnectionEventListener(ConnectionEventListener listener) {
    if (TRACE.bePath()) {
      TRACE.entering("addConnectionEventListener(ConnectionEventListener)",
          new Object[] { listener });
    }
    try {
      // After close the listener list is null, so validateRTE throws first instead of a
      // NullPointerException.
      this.validateRTE();
      this.listeners.add(listener);
    }
    finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Removes listener from list of connection event listeners.
   * 
   * @param listener connection event listener
   */
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    if (TRACE.bePath()) {
      TRACE.entering("removeConnectionEventListener(ConnectionEventListener)",
          new Object[] { listener });
    }
    try {
      this.validateRTE();
      this.listeners.remove(listener);
    }
    finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Gets a ConnectionContext object, describing the connection.
   */
  public ConnectionContext getConnectionContext() {
    return this.connContext;
  }
  
  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionClosed(javax.sql.ConnectionEvent)
   */
  public void connectionClosed(ConnectionEvent event) {
    // registered listeners are not notified here
    this.validateRTE();
  }

  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionErrorOccurred(javax.sql.ConnectionEvent)
   */
  public void connectionErrorOccurred(ConnectionEvent event) {
    // notify registered listeners
    this.validateRTE();
    // Forwards to the protected overload, which marks the context state and notifies the listeners
    // of this object.
    this.connectionErrorOccurred(event.getSQLException());
  }
  
  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.ConnectionHandleEventListener#connectionHandleClosed(java.lang.Object)
   */
  public void connectionHandleClosed(Object source) {
    // A closed handle is treated like the logical connection closing: it is detached and
    // registered listeners get the close event.
    this.connectionClosed();
  }
  
  /* (non-Javadoc)
   * @see com.sap.sql.jdbc.ConnectionHandleEventListener#connectionHandleErrorOccurred(java.lang.Object, java.sql.SQLException)
   */
  public void connectionHandleErrorOccurred(Object source, SQLException ex) {
    // errors of connection handles are ignored
  }
  
  /**
   * Notifies the statement pool of this connection, if any, that the given
   * table has been altered, so that it can invalidate prepared statements
   * for that table.
   * 
   * @param tableName name of altered table
   */
  public void tableAltered(String tableName) {
    if (this.statementPool != null) {
      this.statementPool.tableAltered(tableName);
    }
  }
  
  /**
   * Gets a StatementAnalyzer that is used by connection handles and this pooled
   * connection to check the semantics of a parsed statement.
   * 
   * @return the StatementAnalyzer to check semantic consistency of a statement
   */
  public StatementAnalyzer getStatementAnalyzer() {
    return this.statementAnalyzer;
  }
  
  /**
   * Gets a CatalogReader to retrieve meta data like table descriptions from catalog.
   * 
   * @return the catalog to retrieve meta data describing the buffered objects
   */
  public CatalogReader getCatalogReader() {
    return this.catalogReader;
  }
  
  public String getCatalogSyncID() {
    return this.catalogSyncID;
  }
  
  public String getBufferSyncID() {
    return this.bufferSyncID;
  }
  
  /**
   * Gets the JTSManager managing the set of statements executing in this connection
   * in order to allow the monitoring of the list of executing and aborting statements.
   *
   * @return JTSManager instance if the connection should register them on statement 
   *         creation or null if no registration is needed
   */
  public JTSManager getStatementManager() {
    return this.statementManager;
  }
  
  /**
   * Tests, if this connection is closed.
   */
  public boolean isClosed() {
    return this.isClosed;
  }

  /**
   * Tests if the connection is still alive.
   * 
   * @return true if the connection is still alive
   */
  public boolean isAlive() {
    // Once closed this returns false without calling the porting services, because nativePoolConn
    // may already be null.
    return this.isClosed ? false : getDbPortingServices().isAlive();
  }

  /**
   * Sets the auto commit flag.
   * <p>
   * As long as the pooled connection has no transaction context, the setting
   * is deferred and applied to the native connection later.
   * 
   * @param autoCommit True, if autocommit should be on.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("setAutoCommit(boolean)", new Object[] { new Boolean(autoCommit) });
    }
    try {
      this.validate();
      // XA connections reject auto commit whether or not a transaction context exists.
      if (this.isXA && autoCommit) {
        throw Syslog.createAndLogOpenSQLException(this, 
            "com.sap.sql.jdbc.common_1149",
            new Object[] { "Connection.setAutoCommit(true)" });
      }
      // Without a transaction context the value is only cached; getAutoCommit reports the cached
      // value while the flag is set.
      if (this.transactionState == TRANSACTION_STATE_NONE) {
        // the native connection does not occupy any context
        this.autoCommit = autoCommit;
        this.deferredAction |= DEFERRED_ACTION_SET_AUTOCOMMIT;
      }
      else if (autoCommit == this.connContext.getAutoCommit()) {
        return;
      }
      else {
          // Make sure any outstanding transaction is flushed first
          if (this.transactionState > TRANSACTION_STATE_ACTIVE_SELECTS && autoCommit) {
            this.logicalConn.commit();
          }
          this.nativeConnection.setAutoCommit(autoCommit);
          this.connContext.setAutoCommit(autoCommit);
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Returns the auto commit flag, the deferred one if a change is pending.
   * 
   * @return Returns true if the autocommit flag is set, otherwise false.
   */
  public boolean getAutoCommit() throws SQLException {
    this.validate();
    // While a deferred auto commit is pending, the cached value wins over the context value.
    return (this.deferredAction & DEFERRED_ACTION_SET_AUTOCOMMIT) > 0 ? 
        this.autoCommit : this.connContext.getAutoCommit();
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setTransactionIsolation(int)
   */
  public void setTransactionIsolation(int level) throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("setTransactionIsolation(int)", new Object[] { new Integer(level) });
    }
    try {
      this.validate();
      // Only READ UNCOMMITTED and READ COMMITTED are accepted; any other level throws, even when
      // nothing would be applied yet.
      if (level != Connection.TRANSACTION_READ_UNCOMMITTED && level != Connection.TRANSACTION_READ_COMMITTED) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1128",
           new Object[] { new Integer(level),
                          new Integer(Connection.TRANSACTION_READ_UNCOMMITTED), 
                          new Integer(Connection.TRANSACTION_READ_COMMITTED) });
      }
      if (this.transactionState == TRANSACTION_STATE_NONE) {
        // Executed before any transaction scope has started; is deferred to the
        // native connection until executeDeferredActions is called.
        this.isolationLevel = level;
        this.deferredAction |= DEFERRED_ACTION_SET_ISOLATIONLEVEL;
        return;
      }
      else {
        // Once a statement has run in the context (ACTIVE_SELECTS or higher) the level can no
        // longer change; only INITIALIZED accepts it.
        if (this.transactionState >= TRANSACTION_STATE_ACTIVE_SELECTS) {
          // Do not accept a change within a running transaction
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1129", null);
        }
        else if (level == this.connContext.getTransactionIsolation()) {
          return;
        }
        else {
          // Without native READ UNCOMMITTED support the native level is left as it is, yet the
          // context still records READ UNCOMMITTED, so reads report the requested level.
          if (level == Connection.TRANSACTION_READ_COMMITTED || 
              this.supportsUncommittedRead) {
            this.nativeConnection.setTransactionIsolation(level);
          }
          this.connContext.setTransactionIsolation(level);
        }
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }
  
  /* (non-Javadoc)
   * @see java.sql.Connection#getTransactionIsolation()
   */
  public int getTransactionIsolation() throws SQLException {
    this.validate();
    // Returns the deferred level while one is pending, otherwise the level recorded in the
    // context.
    return (this.deferredAction & DEFERRED_ACTION_SET_ISOLATIONLEVEL) > 0 ? 
        this.isolationLevel : this.connContext.getTransactionIsolation();
  }
  
  /**
   * Resets the transaction state and the pending deferred actions and clears
   * the warnings of the native connection.
   */
  public void cleanup() throws SQLException {
    if (this.isClosed) {
      return;
    }
    // Pending deferred settings are dropped, not applied, so the next handle starts from its own
    // defaults.
    this.transactionState = TRANSACTION_STATE_NONE;
    this.deferredAction = DEFERRED_ACTION_NONE;
    // Clear all warnings
    this.nativeConnection.clearWarnings(); 
  }
  
  /**
   * Gets the type of connection.
   * 
   * @return the type of connection
   */
  public int getSQLType () {
    return 1;
  }
  
  /**
   * This getter is used by handles created from this pooled connection to get
   * prepared statements.
   *
   * @return the statement pool used or shared 
   */
  public StatementPool getStatementPool() {
    return this.statementPool;
  }
  
  /**
   * This getter is used by handles created from this pooled connection to get
   * portability features and database product properties.
   * <p> 
   * It delegates the request to the pooled connection this one wraps.
   * 
   * @return the PortabilityServices of the driver and the database the pooled connection belongs to
   */
  public BasicDbPortingServices getDbPortingServices() {
    return ((ExtendedPooledConnection) this.nativePoolConn).getDbPortingServices();
  }
  
  /**
   * This getter is used by handles created from this pooled connection to get
   * the analyzer for SQLExceptions.
   * <p>
   * It delegates the request to the pooled connection this one wraps.
   * 
   * @return the SQLExceptionAnalyzer of the wrapped pooled connection
   */
  public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
    return ((ExtendedPooledConnection) this.nativePoolConn).getSQLExceptionAnalyzer();
  }
  
  /**
   * This getter is used by handles created from this pooled connection to get
   * the connection properties.
   * <p>
   * It delegates the request to the pooled connection this one wraps.
   * 
   * @return the Properties for this connection
   */
  public Properties getProperties() {
    return ((ExtendedPooledConnection) this.nativePoolConn).getProperties();
  }
  
  /**
   * This getter is used by handles created from this pooled connection to get
   * the live statements that are registered with the logical connection running on
   * this pooled connection, if any.
   * 
   * @return the list of statements 
   */
  public Collection<MonitoredStatement> getOpenStatements() {
    return this.logicalConn != null ? this.logicalConn.getOpenStatements() : new ArrayList<MonitoredStatement>(0);
  }

  /**
   * Set the info.
   * 
   * @param info
   *          the info object.
   */
  public void setInfo(Object info) {
    this.info = info;
  }

  /**
   * Get the info.
   */
  public Object getInfo() {
    return this.info;
  }

  /* methods to be called by the next classes belonging to the connection */

  /**
   * Gets the current transaction state.
   * 
   * @return current transaction state
   */
  public int getTransactionState() {
    return this.transactionState;
  }

  public Connection getWrappedConnection() {
    return this.nativeConnection;
  }

  /**
   * Sets PooledConnection's state to TRANSACTION_STATE_ACTIVE_SELECTS, 
   * TRANSACTION_STATE_ACTIVE_RESOURCES or TRANSACTION_STATE_ACTIVE_MODIFICATIONS depending
   * on the type of statements.
   * 
   * @param statementType statements type
   * @param transactionIsolation isolation level of the statement, or a value not greater
   *        than 0 to use the one of the connection
   */
  public void setTransactionState(int statementType, int transactionIsolation) {
    // Statement types not listed below leave the state NONE, which never raises the current state.
    int state = TRANSACTION_STATE_NONE;
    switch (statementType) {
      case SQLStatement.SELECT:
        // A value of 0 or less selects the isolation level of the connection.
        int isoLevel = transactionIsolation > 0 ? transactionIsolation : this.connContext.getTransactionIsolation();
        // Whether a select holds resources depends on the database and the isolation level, so a
        // query may count as ACTIVE_RESOURCES rather than ACTIVE_SELECTS.
        state = this.getDbPortingServices().selectAllocatesResources(isoLevel) ? 
            TRANSACTION_STATE_ACTIVE_RESOURCES : 
            TRANSACTION_STATE_ACTIVE_SELECTS;
        break;
      case SQLStatement.INSERT:
      case SQLStatement.UPDATE:
      case SQLStatement.DELETE:
        state = TRANSACTION_STATE_ACTIVE_MODIFICATIONS;
        break;
      case SQLStatement.SELECT_FOR_UPDATE:
        state = TRANSACTION_STATE_ACTIVE_RESOURCES;
        break;
    }

    // The state only rises; for example ACTIVE_MODIFICATIONS (4) stays after a later select would
    // yield 2. Lowering it needs setTransactionState(int) or cleanup.
    if (state > this.transactionState) {
      this.transactionState = state;
    }
  }

  /**
   * Sets PooledConnection's transaction state.
   * 
   * @param state to set PooledConnection's transaction state to
   */
  public void setTransactionState(int state) {
    // Unlike the two-argument overload, this sets the state unconditionally and may lower it.
    this.transactionState = state;
  }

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

  void setStatementManager(JTSManager statementManager) {
    this.statementManager = statementManager;
  }

  void setStatementPool(StatementPool statementPool) {
    this.statementPool = statementPool;
    if (this.statementPool != null) {
      // Registering links the pool back to this connection so that tableAltered calls reach it.
      this.statementPool.registerWithPooledConnection(this);
    }
  }

  /**
   * Executes all outstanding actions on the native connection (e.g. autocommit 
   * switching or transaction isolation setting).
   * 
   * @throws SQLException if an error occurs
   */
  void executeDeferredActions() throws SQLException {
    // Assures that we are in a transaction context
    this.transactionState = TRANSACTION_STATE_INITIALIZED;
    // Process pending deferred actions (switch of AutoCommit setting). Assures
    // that the effectively set value of the AutoCommit flag depends on the one
    // the callers lastly set...
    if ((this.deferredAction & DEFERRED_ACTION_SET_AUTOCOMMIT) > 0) {
      // The setters run with state INITIALIZED, so they apply to the native connection instead of
      // deferring again.
      this.setAutoCommit(this.autoCommit);
    }
    // Process pending deferred actions (switch of transaction isolation level)
    if ((this.deferredAction & DEFERRED_ACTION_SET_ISOLATIONLEVEL) > 0) {
      // Applied after auto commit; with state INITIALIZED the isolation change is still allowed
      // here.
      this.setTransactionIsolation(this.isolationLevel);
    }
    // Reset deferred action flag
    this.deferredAction = DEFERRED_ACTION_NONE;
  }

  /**
   * Notify our listener. Called by the logical connection, if it is closed.
   * This method is not public, because it must only be called from the logical
   * connection. A call from another logical connection is not allowed.
   */
  protected void connectionClosed() {
    if (TRACE.bePath()) {
      TRACE.entering("connectionClosed()");
    }
    try {
      this.validateRTE();

      // set the connection to null
      this.logicalConn = null;

      // notify the listener
      if (this.listeners != null) {
        // Iterates backwards and rechecks for null, because a listener may close this connection
        // and null the list during notification.
        for (int i = this.listeners.size() - 1; i >= 0 && this.listeners != null; i--) {
          this.listeners.get(i).connectionClosed(this.closeEvent);
        }
      }
    }
    finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }

  }

  /**
   * Creates a CommonConnectionImpl as logical connection handle for this connection;
   * may be overwritten by subclasses.
   * 
   * @return a new CommonConnectionImpl
   * @throws SQLException if an error occurs
   */
  protected CommonConnectionImpl createCommonConnectionHandle () throws SQLException {
    // Reset the transaction state so that the following settings are deferred
    this.transactionState = TRANSACTION_STATE_NONE;
    // Auto commit defaults to on, except for XA connections, where setAutoCommit(true) would
    // throw.
    this.setAutoCommit(!this.isXA);
    // All connections are opened with the default transaction isolation
    // TRANSACTION_READ_UNCOMMITTED.
    this.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    // Because the state is NONE, both settings above stay pending until executeDeferredActions
    // applies them.
    CommonConnectionImpl conn = new CommonConnectionImpl(this, this.nativeConnection, 
                                                         this.supportsUncommittedRead);
    return conn;
  }
  
  // Fire the connection error occurred event.
  protected void connectionErrorOccurred(SQLException exception) {
    if (TRACE.bePath()) {
      TRACE.entering("connectionErrorOccurred(SQLException)", new Object[] { exception });
    }
    boolean notifying = false;
    try {
      this.validateRTE();

      // Guard against infinite loop while sending the event
      if (this.listenerNotifying) {
        return;
      }
      else {
        // The context is marked before any listener runs.
        this.connContext.setState(ConnectionContext.STATE_CONNECTION_LOST);
        this.listenerNotifying = true;
        notifying = true;
      }

      // notify the listeners
      if (this.listeners != null) {
        ConnectionEvent event = new ConnectionEvent(this, exception);
        for (int i = this.listeners.size() - 1; i >= 0 && this.listeners != null; i--) {
          this.listeners.get(i).connectionErrorOccurred(event);
        }
      }
    }
    finally {
      // Reset even when a listener throws, so later errors are still reported.
      if (notifying) {
        this.listenerNotifying = false;
      }
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }
  
  /**
   * Returns true if the native connection supports the isolation level ReadUncomitted
   * 
   * @return true if the native connection supports ReadUncomitted
   */
  protected boolean supportsUncommittedRead () {
    return supportsUncommittedRead;
  }

  /**
   * Validate that the connection is not closed.
   * 
   * @throws SQLException if the connection is closed.
   */
  protected void validate() throws SQLException {
    // already closed so throw an exception
    if (this.isClosed) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",
          new Object[] { this });
    }
  }

  /**
   * Validate that the connection is not closed.
   * 
   * @throws BaseRuntimeException if the connection is closed.
   */
  protected void validateRTE() {
    // already closed so throw an exception
    if (this.isClosed) {
      SQLException ex = Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",
          new Object[] { this });
      // Used by listener callbacks that cannot declare SQLException, so the checked exception is
      // wrapped.
      throw new BaseRuntimeException(TRACE, ex);
    }
  }
}
