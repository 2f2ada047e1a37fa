package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.control.StatementManager;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.common.dbmetadata.DDICDatabaseMetaData;
import com.sap.sql.jdbc.common.dbmetadata.Filter;
import com.sap.sql.jdbc.common.dbmetadata.SearchableCatalogReader;
import com.sap.sql.jdbc.direct.DirectStatement;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;
import com.sap.sql.sync.SyncWriter;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

/**
 * Common implementation for the JDBC <code>Connection</code> interface.
 */
public class CommonConnectionImpl implements CommonConnection, ServiceConnection, ConnectionHandle, ResourceHandle {
  private static final Location TRACE = Location.getLocation(CommonConnectionImpl.class.getName(),
      "opensqlkernel", "BC-JAS-PER-SQL");

  private final static Location TRACE_CLOSE = Location.getLocation(
      CommonConnectionImpl.class.getName() + "_close",
      "opensqlkernel", "BC-JAS-PER-SQL");

  // records the stack trace of the caller that changed the handle state
  private Exception closeConnException = null;

  protected ConnectionContext connectionContext = null;

  protected CommonPooledConnection commonPoolConn;

  protected Connection nativeConnection = null;

  /** Is this handle open or closed?
   * Once a handle is closed it must not served statements
   */
  private volatile ResourceHandle.HandleState handleState = ResourceHandle.HandleState.OPEN;

  protected StatementManager bufferManager = null;

  protected SyncWriter syncWriter = null;

  protected HashSet<AbstractCommonStatement> openStatements = new HashSet<AbstractCommonStatement>();

  protected HashSet<DirectStatement> openNativeStatements = null;

  protected boolean nativeSupportsUncommittedRead = true;
  protected boolean tooManyStatements = false;

  private CommonServiceContext serviceContext = null;

  /**
   * Set while the connection is destroyed asynchronously; a failed commit
   * then skips the rollback of the statement buffer.
   */
  private boolean isAsyncDestroyInAction = false;

  /**
   * Constructor
   * @param pooledConnection the pooled CommonConnection 
   * @param nativeCon the native JDBC connection
   * @param supportsUncommittedRead an indicator that specifies if the connection supports uncommitted reads
   */
  CommonConnectionImpl(CommonPooledConnection pooledConnection, Connection nativeCon, boolean supportsUncommittedRead) {
    this.commonPoolConn = pooledConnection;
    this.nativeConnection = nativeCon;
    this.nativeSupportsUncommittedRead = supportsUncommittedRead;
    this.connectionContext = pooledConnection.getConnectionContext();
    this.bufferManager = pooledConnection.getStatementManager();
    this.syncWriter = pooledConnection.getSyncWriter();
  }

  // ////////////////////////////
  // java.sql.Connection
  // ////////////////////////////

  /* (non-Javadoc)
   * @see java.sql.Connection#createStatement()
   */
  @Override
  public Statement createStatement() throws SQLException {
    try {
      if (TRACE.bePath())
        TRACE.entering("createStatement()");

      // throw exception if the connection is closed/invalid
      validate();

      // open SQL statement implementation within OpenSQLJDBC
      CommonStatement stmt = new CommonStatement(this, this.nativeConnection);

      // register statement for this connection
      this.openStatements.add(stmt);

      // check for statements that are not closed
      checkStatementNumber();

      return stmt;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String)
   */
  @Override
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    PreparedStatement ps = null;
    if (TRACE.bePath())
      TRACE.entering("prepareStatement(String)", new Object[] { sql });

    try {
      // A null SQL string is rejected before validate(), so this argument error takes precedence
      // over a closed-handle error.
      if (null == sql)
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[] { "sql" });

      ps = prepare(sql, (SQLStatement) null);

    } finally {
      if (TRACE.bePath())
        TRACE.exiting(ps);
    }
    return ps;
  }

  /**
   * The origin arguments are dropped, so pooling and statistics see only the SQL text.
   */
  @Override
  public PreparedStatement prepareStatement(String sql, String originClass, int originLine, long originTimestamp) throws SQLException {
    // the origin parameters are ignored
    return prepareStatement(sql);
  }

  @Override
  public PreparedStatement prepareStatement(SQLStatement tree) throws SQLException {
    PreparedStatement ps = null;
    if (TRACE.bePath())
      TRACE.entering("prepareStatement(SQLStatement)");

    try {
      if (null == tree)
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[] { "tree" });

      // The SQL text is rendered for the vendor of this connection. The same text is the key for
      // the statement-pool lookup.
      ps = prepare(tree.toSqlString(connectionContext.getVendorID()) /* sql */, tree);
    } finally {
      if (TRACE.bePath())
        TRACE.exiting(ps);
    }

    return ps;
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#clearWarnings()
   */
  @Override
  public void clearWarnings() throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("clearWarnings()");

    try {
      // Unlike getWarnings(), this returns silently on a closed handle instead of throwing.
      if (handleState != HandleState.OPEN) {
        // no warnings on closed connections
        return;
      }
      // forward to native connection
      this.nativeConnection.clearWarnings();
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#close()
   */
  @Override
  public void close() throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("close()");
    }

    try {
      close(true);
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#commit()
   */
  @Override
  public void commit() throws SQLException {
    // for Statistics
    StatisticsRecord statsRecord = null;
    boolean roTx = false;
    if (TRACE.bePath())
      TRACE.entering("commit()");

    try {

      // validate: throws a SQLException if the connection is closed/invalid
      validate();
      // Statistics
      statsRecord = DatabaseStatisticsManager.startStatistics(connectionContext.getConnectionName());

      // XA connections leave the transaction to the coordinator, so commit and rollback are
      // rejected here. The finally block still resets the transaction state.
      if (commonPoolConn.isXA) {
        // not supported in XA connections
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1149", "Connection.commit()");
      }

      // Calling commit() in auto-commit mode throws before any state is changed, except the reset
      // to 0 in the finally block.
      if (commonPoolConn.getAutoCommit()) {
        // auto-commit mode: trying to commit is an error
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1134", "commit()");
      }

      checkNativeStatements();

      int transactionState = commonPoolConn.getTransactionState();
      // States up to 3 count as read-only. Nothing is flushed or committed then, and the
      // statistics record the commit as read-only.
      if (transactionState <= 3) {
        // read-only transaction: nothing to commit
        roTx = true;
        return;
      }

      // flush the buffer to the sync-writer only when there is something to commit 
      if (syncWriter != null) {
        // The sync-writer is flushed before the native commit so that its requests become part of
        // the same database transaction. If the flush fails, the statement buffer and the native
        // transaction are both rolled back and the flush error is thrown. A failure of that native
        // rollback is only logged, so it does not hide the flush error.
        try {
          syncWriter.flushRequests();
        } catch (SQLException syncEx) {
          bufferManager.rollback();
          try {
            nativeConnection.rollback();
          } catch (SQLException sqlEx) {
            Syslog.logSQLException(this, sqlEx, connectionContext.getConnectionID(), "rollback");
          }
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql.sync_1025", null, syncEx);
        }
      }

      // All flushed successfully... Now call commit on the native connection.
      try {
        nativeConnection.commit();
      } catch (SQLException ex) {
        // While an asynchronous destroy is running, the buffer is not rolled back here. The
        // original commit exception is always rethrown, and a failure in the buffer rollback is
        // only logged.
        try {
          if (!isAsyncDestroyInAction) {
            bufferManager.rollback();
          }
        } catch (Exception exc) {
          // do not hide the real exception ==> log it instead of stacking!
          Syslog.logSQLException(this, new SQLException(exc),
              "unknown id", "rollback in commit: " + bufferManager);
        }
        throw ex;
      }

      // the native commit was okay...
      bufferManager.commit();
    } finally {
      // This finally block also runs on the read-only early return and on every exception. Cursors
      // are therefore always closed and the transaction state is always reset to 0. The null check
      // is needed because invalidate() can have cleared commonPoolConn in the meantime.
      closeResultSets();

      // reset transaction state: the commit is finished => no active (sync-buffer) statements
      if (commonPoolConn != null) {
        commonPoolConn.setTransactionState(CommonPooledConnection.TRANSACTION_STATE_NONE);
      }

      //recordCommit
      if (statsRecord != null)
        DatabaseStatisticsManager.recordCommit(roTx, statsRecord);

      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getAutoCommit()
   */
  @Override
  public boolean getAutoCommit() throws SQLException {
    // validateDeferredAction() is used here, so reading the autocommit flag does not raise the
    // transaction state unless native statements are open.
    validateDeferredAction();

    return this.commonPoolConn.getAutoCommit();
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getWarnings()
   */
  @Override
  public SQLWarning getWarnings() throws SQLException {
    // validate connection status
    validate();

    // forward to native connection
    return this.nativeConnection.getWarnings();
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#isClosed()
   */
  @Override
  public boolean isClosed() throws SQLException {
    // Every state other than OPEN counts as closed, whether the close was normal, administrative
    // or caused by a fatal error.
    return (handleState != HandleState.OPEN);
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#rollback()
   */
  @Override
  public void rollback() throws SQLException {
    // for Statistics
    StatisticsRecord statsRecord = null;
    boolean roTx = false;

    if (TRACE.bePath())
      TRACE.entering("rollback()");

    try {
      // validate
      validate();
      // Statistics
      statsRecord = DatabaseStatisticsManager.startStatistics(connectionContext.getConnectionName());

      if (commonPoolConn.isXA) {
        // not supported in XA connections
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1149", "Connection.rollback()");
      }

      if (commonPoolConn.getAutoCommit()) {
        // auto-commit mode: trying to roll back is an error
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1134", "rollback()");
      }

      checkNativeStatements();

      int transactionState = commonPoolConn.getTransactionState();
      // States up to 3 count as read-only. The sync-writer, the buffer and the native connection
      // are not touched then.
      if (transactionState <= 3) {
        // read-only transaction: nothing to roll back
        roTx = true;
        return;
      }

      // undo all collected requests
      if (syncWriter != null)
        syncWriter.undoRequests();

      // undo database requests contained in the buffer
      bufferManager.rollback();

      // forward call to native connection 
      if (commonPoolConn.getTransactionState() == CommonPooledConnection.TRANSACTION_STATE_ACTIVE_MODIFICATIONS) {
        // native SQL statements used in the current transaction: thus the native transaction
        // needs to be rolled back 
        nativeConnection.rollback();
      } else {
        // native connection has not been used
        // we need to "commit" the native connection to terminate the current transaction
        // that may have been created acc. to descr. of Connection.setTransactionIsolation()
        nativeConnection.commit();
      }
    } finally {
      closeResultSets();

      // reset transaction state: the rollback is finished => no active (sync-buffer) statements
      if (commonPoolConn != null) {
        commonPoolConn.setTransactionState(CommonPooledConnection.TRANSACTION_STATE_NONE);
      }

      //recordRollback
      if (statsRecord != null)
        DatabaseStatisticsManager.recordRollback(roTx, statsRecord);

      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setAutoCommit(boolean)
   */
  @Override
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("setAutoCommit(boolean)", new Object[] { new Boolean(autoCommit) });

    try {

      // validate: throws a SQLException if the connection is closed/invalid
      validateDeferredAction();

      // execute pooled connection action
      this.commonPoolConn.setAutoCommit(autoCommit);
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setTransactionIsolation(int)
   */
  @Override
  public void setTransactionIsolation(int level) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("setTransactionIsolation(int)", new Object[] { new Integer(level) });

    try {

      // throws a SQLException if this connection is closed
      validateDeferredAction();

      commonPoolConn.setTransactionIsolation(level);
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getTransactionIsolation()
   */
  @Override
  public int getTransactionIsolation() throws SQLException {
    validateDeferredAction();

    return commonPoolConn.getTransactionIsolation();
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getMetaData()
   */
  @Override
  public DatabaseMetaData getMetaData() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();

    final CatalogReader reader = getCatalogReader();

    SearchableCatalogReader searchableReader = new SearchableCatalogReader() {

      @Override
      public Set<String> getMatchingTableNames(Filter<String> filter)
          throws SQLException {
        // Each call reads every table name and applies the filter in Java. The cost therefore
        // grows with the size of that table, not with the number of matches.
        PreparedStatement pstmt = CommonConnectionImpl.this.prepareStatement("SELECT name FROM bc_dddbtablert");
        try {
          Set<String> set = new HashSet<String>();
          ResultSet rs = pstmt.executeQuery();
          try {
            while (rs.next()) {
              String name = rs.getString(1);
              if (filter.matches(name)) set.add(name);
            }
          } finally {
            // The result set and the statement are closed in nested finally blocks, so neither
            // leaks when reading or matching throws.
            rs.close();
          }
          return set;
        } finally {
          pstmt.close();
        }
      }

      @Override
      public Table getTable(String schemaName, String tableName) throws SQLException {
        return reader.getTable(schemaName, tableName);
      }

      @Override
      public boolean existsTable(String schemaName, String tableName)
          throws SQLException {
        return reader.existsTable(schemaName, tableName);
      }

      @Override
      public Table getTable(String tableName) throws SQLException {
        return reader.getTable(tableName);
      }

      @Override
      public boolean existsTable(String tableName) throws SQLException {
        return reader.existsTable(tableName);
      }

      @Override
      public boolean isLogicalCatalogReader() {
        return reader.isLogicalCatalogReader();
      }
    };

    // the connection ID has three ':'-separated tokens, the second one is the schema
    String connectionID = OpenSQLServices.getConnectionID(this);
    // The connection ID must have at least three ':'-separated tokens, otherwise nextToken()
    // throws NoSuchElementException. For an ID "a:b:c" the schema is "b".
    StringTokenizer tokenizer = new StringTokenizer(connectionID, ":");
    // skip the first token
    tokenizer.nextToken();
    String schema = tokenizer.nextToken();
    // skip the last token
    tokenizer.nextToken();

    DDICDatabaseMetaData ddicMetaData = new DDICDatabaseMetaData(searchableReader, schema);
    // build new DatabaseMetaData implementation with both metadata objects
    return new CommonDatabaseMetaData(nativeConnection.getMetaData(), ddicMetaData);
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#nativeSQL(java.lang.String)
   */
  @Override
  public String nativeSQL(String query) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "nativeSQL");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setReadOnly(boolean)
   */
  @Override
  public void setReadOnly(boolean readOnly) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setReadOnly");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#isReadOnly()
   */
  @Override
  public boolean isReadOnly() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "isReadOnly");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setCatalog(java.lang.String)
   */
  @Override
  public void setCatalog(String catalog) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setCatalog");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getCatalog()
   */
  @Override
  public String getCatalog() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "getCatalog");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#createStatement(int, int)
   */
  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#createStatement(int, int, int)
   */
  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
      throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareCall(java.lang.String)
   */
  @Override
  public CallableStatement prepareCall(String sql) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareCall");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareCall(java.lang.String, int, int)
   */
  @Override
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareCall");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
   */
  @Override
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareCall");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String, int)
   */
  @Override
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
   */
  @Override
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
   */
  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareStatement");

  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
   */
  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
   */
  @Override
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getHoldability()
   */
  @Override
  public int getHoldability() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "getHoldability");
  }

  public void setHoldability() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setHoldability");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setSavepoint()
   */
  @Override
  public Savepoint setSavepoint() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setSavepoint");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setSavepoint(java.lang.String)
   */
  @Override
  public Savepoint setSavepoint(String name) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setSavepoint");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#getTypeMap()
   */
  @Override
  public Map<String, Class<?>> getTypeMap() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "getTypeMap");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
   */
  @Override
  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "releaseSavepoint");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#rollback(java.sql.Savepoint)
   */
  @Override
  public void rollback(Savepoint savepoint) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "rollback(Savepoint)");
  }

  /* (non-Javadoc)
   * @see java.sql.Connection#setHoldability(int)
   */
  @Override
  public void setHoldability(int holdability) throws SQLException {
    // throws a SQLException if this connection is closed
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setHoldability");
  }

  /**
   * Returns the connection context of the connection.
   * @return the connection context of the connection.
   */
  public ConnectionContext getConnectionContext() {
    return connectionContext;
  }

  // ////////////////////////////
  // Direct (native) statements
  // ////////////////////////////

  /**
   * Registers a direct statement with this connection, so that it is
   * notified and closed together with the connection.
   * 
   * @param stmt the JDBC Statement supplied by a JDBC driver
   */
  protected void addNativeStatement(Statement stmt) {
    if (openNativeStatements == null)
      openNativeStatements = new HashSet<DirectStatement>();
    // Every statement the native driver returns must be a DirectStatement. Any other type makes
    // this cast throw ClassCastException after the state was already raised.
    openNativeStatements.add((DirectStatement) stmt);
  }

  @Override
  public Statement createDirectStatement() throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("createDirectStatement()");

    try {
      // throws a SQLException if this connection is closed
      validate();

      // The state is raised to 5 before the native statement is created. If creation fails, the
      // transaction still counts as native.
      commonPoolConn.raiseTransactionState(5);
      Statement s = nativeConnection.createStatement();
      addNativeStatement(s);
      return s;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public Statement createDirectStatement(int type, int concurrency) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("createDirectStatement(int, int)", new Object[] { new Integer(type), new Integer(concurrency) });

    try {
      // throws a SQLException if this connection is closed
      validate();

      commonPoolConn.raiseTransactionState(5);
      Statement s = nativeConnection.createStatement(type, concurrency);
      addNativeStatement(s);
      return s;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public PreparedStatement prepareDirectStatement(String sql) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("prepareDirectStatement(String)", new Object[] { sql });

    try {
      // throws a SQLException if this connection is closed
      validate();

      commonPoolConn.raiseTransactionState(5);

      PreparedStatement ps = nativeConnection.prepareStatement(sql);
      addNativeStatement(ps);
      return ps;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public PreparedStatement prepareDirectStatement(String sql, int type, int concurrency) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("prepareDirectStatement(String, int, int)", new Object[] { sql, new Integer(type),
          new Integer(concurrency) });

    try {
      // throws a SQLException if this connection is closed
      validate();

      commonPoolConn.raiseTransactionState(5);

      PreparedStatement ps = nativeConnection.prepareStatement(sql, type, concurrency);
      addNativeStatement(ps);
      return ps;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public CallableStatement prepareDirectCall(String sql) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("prepareDirectCall(String)", new Object[] { sql });

    try {
      // throws a SQLException if this connection is closed
      validate();

      commonPoolConn.raiseTransactionState(5);

      CallableStatement cs = nativeConnection.prepareCall(sql);
      addNativeStatement(cs);
      return cs;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public CallableStatement prepareDirectCall(String sql, int type, int concurrency) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("prepareDirectCall(String, int, int)", new Object[] { sql, new Integer(type),
          new Integer(concurrency) });

    try {
      // throws a SQLException if this connection is closed
      validate();

      commonPoolConn.raiseTransactionState(5);

      CallableStatement cs = nativeConnection.prepareCall(sql, type, concurrency);
      addNativeStatement(cs);
      return cs;
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  @Override
  public DatabaseMetaData getDirectMetaData() throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("getDirectMetaData()");

    try {

      // throws a SQLException if this connection is closed
      validate();

      // Even reading native metadata marks the transaction as native. A later rollback then rolls
      // back the native connection instead of committing it.
      commonPoolConn.raiseTransactionState(5);

      return nativeConnection.getMetaData();
    } finally {
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  // ////////////////////////////
  // com.sap.sql.jdbc.ServiceConnection
  // ////////////////////////////

  /**
   * Return a catalog reader object for this connection
   * @return a catalog reader object for this connection
   * @throws SQLException if the connection is closed
   */
  @Override
  public CatalogReader getCatalogReader() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();

    return this.commonPoolConn.getCatalogReader();
  }

  /**
   * Return the service context object for this connection
   * @return the service context object for this connection
   * @throws SQLException if the connection is closed
   */
  @Override
  public Object getServiceContext() throws SQLException {
    // throws a SQLException if this connection is closed
    validate();

    // The service context is created lazily once per handle and then reused.
    if (serviceContext == null) {
      serviceContext = new CommonServiceContext(this, this.nativeConnection, this.commonPoolConn);
    }

    return serviceContext;
  }

  // ////////////////////////////
  // DRIVER (PRIVATE) METHODS
  // ////////////////////////////

  @Override
  public boolean isAlive() {
    return commonPoolConn.isAlive();
  }

  public Collection<AbstractCommonStatement> getOpenStatements() {
    return this.openStatements;
  }

  public CommonPooledConnection getPooledConnection() {
    return commonPoolConn;
  }

  /**
   * @see com.sap.sql.jdbc.ConnectionHandle#getExtendedPooledConnection()
   */
  @Override
  public ExtendedPooledConnection getExtendedPooledConnection() {
    return commonPoolConn;
  }

  @Override
  public HandleState getHandleState() {
    return this.handleState;
  }

  /**
   * Notify this connection handle of changes to the pooled connection
   * handle.
   * 
   * If the pooled connection handle is closed or invalid, then this 
   * handle will mark itself closed but not notify the pool.
   * 
   * @param state_ the new state of the handle
   */
  void setHandleState(HandleState state_) {
    // The new state is forwarded to every open statement and direct statement even when this
    // handle was already closed and kept its own state.
    this.setHandleStateInternally(state_);

    // forward pooled connection closed request to open statements
    for (AbstractCommonStatement cs : this.openStatements) {
      // Statements are notified in the set's iteration order. The set is only read here, not
      // changed.
      cs.setHandleState(state_);
    }

    if (openNativeStatements != null) {
      for (DirectStatement ds : openNativeStatements) {
        ds.setHandleState(state_);
      }
    }
  }

  private void setHandleStateInternally(HandleState state_) {
    // state can only be modified
    // if the handle is open
    if (this.handleState != HandleState.OPEN) {
      return;
    }

    this.handleState = state_;

    // Only administrative and fatal closes always record the caller's stack trace. A normal close
    // records it only when debug tracing is on for the close location. Each new trace is chained
    // to any earlier one as its cause.
    if (handleState == HandleState.CLOSED_ADMIN_ACTION ||
        handleState == HandleState.CLOSED_FATAL_ERROR) {
      if (this.closeConnException == null) {
        this.closeConnException = new Exception(
            "CommonConnectionImpl.setHandleState(), This shows the caller who changes the state\n, This: " + this + ", State: " + this.handleState);
      } else {
        this.closeConnException = new Exception(
            "CommonConnectionImpl.setHandleState(), This shows the caller who changes the state\n, This: " + this + ", State: " + this.handleState, this.closeConnException);
      }
    } else if (handleState == HandleState.CLOSED && TRACE_CLOSE.beDebug()) {
      if (this.closeConnException == null) {
        this.closeConnException = new Exception(
            "CommonConnectionImpl.setHandleState(), This shows the caller who changes the state\n, This: " + this + ", State: " + this.handleState);
      } else {
        this.closeConnException = new Exception(
            "CommonConnectionImpl.setHandleState(), This shows the caller who changes the state\n, This: " + this + ", State: " + this.handleState, this.closeConnException);
      }
    }
  }

  /**
   * cancel the execution of all current statement of this connection
   */
  void cancelStatements() {
    // Cancel is forwarded to both kinds of statement. The direct-statement set exists only after
    // the first native statement was registered.
    for (AbstractCommonStatement acs : openStatements) {
      acs.cancelStmt();
    }

    if (openNativeStatements != null) {
      for (DirectStatement ds : openNativeStatements) {
        ds.cancelStatement();
      }
    }
  }

  /**
   * Notify this connection handle of destruction of the pooled connection
   * 
   */
  void destroyConnection() {
    // detect abandoned handles and close them
    if (this.handleState == HandleState.OPEN) {
      this.setHandleState(HandleState.CLOSED);
    }

    // release the sync-writer
    if (syncWriter != null) {
      syncWriter.undoRequests();
    }

    // undo database requests contained in the buffer
    if (bufferManager != null) {
      bufferManager.rollback();
    }

    // release all open statements,
    // invalidates sync-buffer and buffer
    invalidate();
  }

  /**
   * Removes a closed statement from the open statements of this connection.
   */
  void statementClosed(Statement statement) {
    // Removing a statement that is not in the set does nothing.
    this.openStatements.remove(statement);
  }

  // ////////////////////////////
  // Utilities
  // ////////////////////////////

  /**
   * @param notify whether the pooled connection is notified of the close
   * @throws SQLException
   */
  protected void close(boolean notify) throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("close(boolean)", new Object[] { new Boolean(notify) });

    try {

      // A second close() is a no-op, whatever the closed state is. It neither throws nor notifies
      // the pool again.
      if (handleState != HandleState.OPEN) {
        // connection is already closed
        return;
      }

      // raise the transaction state if native statements are open
      checkNativeStatements();

      // close open statements
      closeStatements();

      // notify pooled connection that is connection has been closed
      if (notify)
        commonPoolConn.connectionHandleClosed(this);
    } finally {

      // The handle-state test must stay first. destroyConnection() marks the handle CLOSED before
      // it calls invalidate(), so a handle whose connectionContext is already null never reaches
      // isValid(). Only a handle that is still OPEN when close ends, for example because
      // closeStatements or the pool notification threw, is invalidated and marked CLOSED here.
      if (handleState == HandleState.OPEN && connectionContext.isValid()) {
        // handle is still open: invalidate and mark it closed
        invalidate();
        this.setHandleStateInternally(HandleState.CLOSED);
      }

      if (TRACE.bePath())
        TRACE.exiting();
    }
  }

  /**
   * closeResultSets will be called on commit/rollback
   * cursors are no longer valid after commit or rollback
   */
  protected void closeResultSets() {
    if (openStatements != null) {
      // Cursors become invalid after commit or rollback, so every open statement drops its result
      // set but stays open. The null check covers handles that were already invalidated.
      Iterator<?> oss = openStatements.iterator();
      while (oss.hasNext()) {
        AbstractCommonStatement statement = (AbstractCommonStatement) oss.next();
        statement.closeResultSet();
      }
    }
  }

  /**
   * Closes all open statements and direct statements of this connection.
   */
  protected void closeStatements() {
    if (openStatements != null) {
      Iterator<?> oss = openStatements.iterator();
      while (oss.hasNext()) {
        AbstractCommonStatement statement = (AbstractCommonStatement) oss.next();
        // Each failure to close is ignored, so the remaining statements are still closed. Each
        // statement gets close(false), and the set is cleared as a whole after the loop instead.
        try {
          // notify the implementation class that opens this statement
          statement.close(false);
        } catch (SQLException ex) {
        }
      }
      // The set is cleared only after iteration has finished, so no entry is removed while the
      // iterator is still walking the set.
      openStatements.clear();
    }

    if (openNativeStatements != null) {
      Iterator<?> oss = openNativeStatements.iterator();
      while (oss.hasNext()) {
        Statement stmt = (Statement) oss.next();
        try {
          stmt.close();
        } catch (SQLException ex) {
        }
      }
      openNativeStatements.clear();
    }
  }

  /**
   * ensures that open statements can detect that their connections are no
   * longer valid.
   */
  protected void invalidate() {
    // After this call openStatements, commonPoolConn, nativeConnection and connectionContext are
    // all null. Only paths that first check the handle state, or test for null, may run
    // afterwards.
    this.openStatements.clear();
    this.openNativeStatements = null;
    this.bufferManager = null;
    this.connectionContext = null;
    this.nativeConnection = null;
    this.openStatements = null;
    this.syncWriter = null;
    this.commonPoolConn = null;
  }

  /**
   * Logs all open statements once, when 100 statements are open.
   */
  protected void checkStatementNumber() {
    // The check is exact equality because statements are added one at a time, so the size passes
    // 100 exactly once. The flag makes sure the list is logged only once per handle, even if the
    // count drops and rises again.
    if (openStatements.size() == 100 && !tooManyStatements) {
      Syslog.logError(this, "com.sap.sql.jdbc.common_1144");
      int i = 0;
      Iterator<?> oss = openStatements.iterator();
      while (oss.hasNext()) {
        AbstractCommonStatement stmt = (AbstractCommonStatement) oss.next();
        String stmtType = (stmt instanceof PreparedStatement) ? "PreparedStatement" : "Statement";
        String sql = stmt.getSql();
        if (sql == null)
          sql = "NULL";
        // The index i numbers the entries from 1 in set iteration order. That order is not the
        // order in which the statements were created.
        Syslog.logError(this, "com.sap.sql.jdbc.common_1145", new Integer(++i), stmtType, sql);
      }
      tooManyStatements = true;
    }
  }

  /**
   * Validates that the connection is open and else throws an SQLException.
   * Call this method in all entry points.
   * 
   * @throws SQLException if the connection is closed or invalid
   */
  protected void validate() throws SQLException {
    // Each closed state maps to its own message. When a close trace was recorded, it is attached
    // as the cause, so the exception shows who closed the handle.
    switch (this.handleState) {
      case CLOSED:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0004", new Object[] { this }, this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql_0004", this);
        }
      case CLOSED_FATAL_ERROR:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0026", new Object[] { this },
              this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0026", this);
        }
      case CLOSED_ADMIN_ACTION:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0029", new Object[] { this }, this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0029", this);
        }
      case OPEN:
        // do nothing as connection is open
    }

    // Every validated entry point raises the transaction state to at least 2. Methods that must
    // not mark the transaction as used call validateDeferredAction() instead.
    commonPoolConn.raiseTransactionState(2);
  }

  /**
   * Validates that the connection is open and else throws an SQLException.
   * The transaction state is raised only if native statements are open.
   * 
   * @throws SQLException if the connection is closed
   */
  protected void validateDeferredAction() throws SQLException {
    switch (this.handleState) {
      case CLOSED:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0004", new Object[] { this }, this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql_0004", this);
        }
      case CLOSED_FATAL_ERROR:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0026", new Object[] { this },
              this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0026", this);
        }
      case CLOSED_ADMIN_ACTION:
        if (this.closeConnException != null) {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0029", new Object[] { this }, this.closeConnException);
        } else {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0029", this);
        }
      case OPEN:
      // now test for transaction state
    }

    // Autocommit and isolation getters and setters raise the transaction state only while native
    // statements are open. Otherwise they leave it unchanged.
    if (this.openNativeStatements != null &&
        !this.openNativeStatements.isEmpty()) {
      // only if there are native statements...
      commonPoolConn.raiseTransactionState(2);
    }
  }

  /**
   * Raises the transaction state to native if native JDBC statements are open.
   * @throws SQLException if the transaction state cannot be raised
   */
  protected void checkNativeStatements() throws SQLException {
    // check, if a native JDBC statement is in a transaction
    if (this.openNativeStatements != null) {
      if (openNativeStatements != null &&
          !openNativeStatements.isEmpty()) {
        // The outer null test already guarantees a non-null set here. Any open native statement
        // makes the state 5, which commit and rollback then treat as work on the native
        // connection.
        commonPoolConn.raiseTransactionState(5);
      }
    }
  }

  // ////////////////////////////
  // private methods
  // ////////////////////////////

  private PreparedStatement prepare(String sql, SQLStatement tree) throws SQLException {
    StatisticsRecord statsRecord = null;
    CommonPooledStatement poolStmt = null;
    try {
      // throws a SQLException if this connection is closed
      validate();

      // set the transaction state before the pooled statement is looked up
      commonPoolConn.setTransactionState(SQLStatement.SELECT, -1);

      //Statistics
      statsRecord = DatabaseStatisticsManager.startStatistics(connectionContext.getConnectionName());
      // see if a pooled statement is available:
      StatementPool stmtPool;
      stmtPool = commonPoolConn.getStatementPool();
      // The pool is optional. When it is null, or when it holds no entry for this exact SQL text,
      // a new pooled statement is built and not looked up again.
      if (stmtPool == null || (poolStmt = (CommonPooledStatement) stmtPool
          .lookup(sql)) == null) {
        // no pooled statement available or pooling disabled
        poolStmt = new CommonPooledStatement(commonPoolConn, sql, tree);
      }

      // wrap the pooled statement with a prepared statement (ps)
      CommonPreparedStatement ps = poolStmt.getPreparedStatement(this);

      // register ps statement for this connection by adding 
      // it to the array of open prepared statements
      this.openStatements.add(ps);

      // check for statements that are not closed
      checkStatementNumber();

      return ps;
    } finally {
      // Prepare statistics are recorded only when a pooled statement was obtained. A failure in
      // validate or in the lookup records nothing.
      if (statsRecord != null && poolStmt != null)
        DatabaseStatisticsManager.recordPrepareStatement(poolStmt.getStatementStatistics(),
            poolStmt.isQuery(), poolStmt.isPooled(), statsRecord);
    }
  }

  /**
   * While this is set, a failing commit skips the buffer rollback.
   */
  public boolean isAsyncDestroyInAction() {
    return isAsyncDestroyInAction;
  }

  public void setIsAsyncDestroyInAction(boolean isAsyncDestroyInAction) {
    this.isAsyncDestroyInAction = isAsyncDestroyInAction;
  }

  @Override
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createArrayOf(String, Object[])");
  }

  @Override
  public Blob createBlob() throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createBlob()");
  }

  @Override
  public Clob createClob() throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createClob()");
  }

  @Override
  public NClob createNClob() throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createNClob()");
  }

  @Override
  public SQLXML createSQLXML() throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createSQLXML()");
  }

  @Override
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "createStruct(String, Object[])");
  }

  @Override
  public Properties getClientInfo() throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "getClientInfo()");
  }

  @Override
  public String getClientInfo(String name) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "getClientInfo(String)");
  }

  @Override
  public boolean isValid(int timeout) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "isValid(int)");
  }

  @Override
  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    // These two setters do not validate the handle, so they throw the unsupported error even on a
    // closed connection.
    throw Syslog.createUnsupportedMethodError(this, "setClientInfo(Properties)");
  }

  @Override
  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    throw Syslog.createUnsupportedMethodError(this, "setClientInfo(String, String)");
  }

  @Override
  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setTypeMap");
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
  }

  @Override
  public int getNetworkTimeout() throws SQLException {
    // These methods throw the unchecked UnsupportedOperationException without validating, not an
    // SQLException.
    throw new UnsupportedOperationException("Method getNetworkTimeout() is not supported");
  }

  @Override
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    throw new UnsupportedOperationException("Method setNetworkTimeout(Executor, int) is not supported");
  }

  @Override
  public void abort(Executor executor) throws SQLException {
    throw new UnsupportedOperationException("Method abort(Executor) is not supported");
  }

  @Override
  public String getSchema() throws SQLException {
    throw new UnsupportedOperationException("Method getSchema() is not supported");
  }

  @Override
  public void setSchema(String schema) throws SQLException {
    throw new UnsupportedOperationException("Method setSchema(String) is not supported");
  }
}
