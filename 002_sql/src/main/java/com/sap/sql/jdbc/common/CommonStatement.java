package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * State codes used here: 2 means not in use and 3 means executing. Each execute method sets the
 * state back to 2 in a finally block, even when it fails.
 */
public class CommonStatement extends AbstractCommonStatement implements StatementManagerCommonStatement {

  /**
   * Location for tracing.
   */
  private static final Location TRACE = Location.getLocation(CommonStatement.class);

  private Connection nativeConnection;

  /**
   * The wrapped statement created by the database driver.
   */
  private Statement wrappedStmt;

  /**
   * The SQL representation of this statement.
   */
  private String sql;

  private int state;

  private long lastExecutionTime;

  private final long creationTime = System.currentTimeMillis();

  //
  // Methods regarding the lifecycle.
  //

  public CommonStatement(CommonConnectionImpl commonConnection, Connection nativeConnection) {
    super(commonConnection);

    this.wrappedStmt = null;
    this.sql = null;
    // 2: not in use
    this.state = 2;
    this.lastExecutionTime = 0;

    this.nativeConnection = nativeConnection;
  }

  /**
   * Returns the SQL string that is resided in the last call of {@link #executeQuery(String)}, or {@link #executeUpdate(String)}.
   * 
   * @return the SQL string that is resided in the last call of {@link #executeQuery(String)}, or {@link #executeUpdate(String)}.
   * 
   */
  public String getSql() {
    return this.sql;
  }

  public boolean isPooled() {
    return false;
  }

  /**
   * Closing a second time does nothing. The finally block marks the statement closed even if
   * closing one of the statements underneath throws.
   */
  protected void close(boolean removeFromPool) throws SQLException {
    if(TRACE.bePath()) {
      TRACE.entering("close()");
    }

    try {
      if(this.isClosed)
        return;

      // Remove this from the hierarchical list of our connection.
      if(removeFromPool)
        this.commonConnection.statementClosed(this);

      // Close the associated result set.
      closeResultSet();

      // The nested finally makes sure the database statement is still closed when closing the
      // buffering statement throws.
      try {
        // Close the buffering statement.
        if(this.wrappedBufStmt != null) {
          this.wrappedBufStmt.close();
        }
      }
      finally {
        // Close the database statement.
        if(this.wrappedDbStmt != null) {
          this.wrappedDbStmt.close();
        }
      }
    }
    finally {
      // Fields are only cleared when the statement was not closed before and the connection
      // context is still valid.
      if(!this.isClosed && this.connectionContext.isValid()) {
        super.invalidate();
        this.wrappedStmt = null;
        this.sql = null;
      }

      this.isClosed = true;

      if(TRACE.bePath()) {
        TRACE.exiting();
      }
    } // finally
  }

  /**
   * Only the current statement reference is dropped here. The buffering and database statements
   * are kept so they can be used again.
   */
  protected final void invalidate() {
    this.wrappedStmt = null;
  }

  //
  // Methods regarding execution of SQL statements.
  //

  /**
   * Executes a parsed statement as a query or as an update, depending on its kind.
   * 
   * @param tree
   * @throws SQLException
   */
  private final boolean execute(SQLStatement tree) throws SQLException {
    // A select, including select for update, goes through the query path and returns true.
    // Everything else goes through the update path, which only accepts insert, update and delete.
    if(tree instanceof GeneralSelectStatement) {
      executeQuery(tree);
      return true;
    }
    else {
      executeUpdate(tree);
      return false;
    }
  }

  private ResultSet executeQuery(SQLStatement tree) throws SQLException {
    final String methodName = "executeQuery()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    this.lastExecutionTime = System.currentTimeMillis();
    // 3: executing
    this.state = 3;

    try {
      CommonResultSetMetaData md;
      ResultSet basicResultSet;
      ResultDescriptor rsColumns[];
      String queriedTables[];
      GeneralSelectStatement selectStmt;

      // Set to -1 as JDBC requires, because a query produces no update count.
      this.updateCount = -1;

      // Close the last result set that may have been open.
      closeResultSet();

      final int stmtType = tree.getStatementType();
      switch (stmtType) {
        // Select for update is refused in autocommit mode, because the row locks would be released
        // right away. Otherwise it falls through to be handled like a plain select.
        case SQLStatement.SELECT_FOR_UPDATE:
          if(this.commonConnection.getAutoCommit())
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1102", null);
          //$JL-SWITCH$
        case SQLStatement.SELECT:
          break;

        default:
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", new Object[]{tree.getStatementTypeName(),
              methodName});
      }

      selectStmt = (GeneralSelectStatement) tree;

      // Set everything up for execution.
      setWrappedStmt(tree);

      // The SQL text is built for the connection's database vendor, from the parsed tree and not
      // from the caller's string.
      this.sql = tree.toSqlString(this.connectionContext.getVendorID());

      basicResultSet = this.wrappedStmt.executeQuery(this.sql);

      queriedTables = null;

      rsColumns = selectStmt.getResultSetColumns();
      md = new CommonResultSetMetaData(rsColumns, selectStmt.getColumnMap());

      // SELECT_FOR_UPDATE gets a result set for update; a plain select gets a read-only
      // CommonResultSet.
      if(stmtType == SQLStatement.SELECT_FOR_UPDATE) {
        this.resultSet = new CommonResultSetForUpdate(this, basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables);
      }
      else {
        this.resultSet = new CommonResultSet(this, basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables);
      }
    }
    finally {
      this.state = 2;
      if(TRACE.bePath()) {
        TRACE.exiting();
      }
    } // finally

    return this.resultSet;
  }

  /**
   * Executes an SQL insert, update or delete statement.
   * 
   * @param tree
   *          the parsed insert, update or delete statement.
   * @return the number of rows affected.
   * @throws SQLException
   *           A SQL error has occurred. This is equal to {@link #executeUpdate(String)}.
   */
  private int executeUpdate(SQLStatement tree) throws SQLException {
    final String methodName = "executeUpdate()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    this.lastExecutionTime = System.currentTimeMillis();
    this.state = 3;

    // Any open result set is closed before an update, and the count is reset so a failed update
    // leaves -1.
    closeResultSet();
    this.updateCount = -1;

    try {
      int stmtType = tree.getStatementType();

      switch (stmtType) {
        case SQLStatement.INSERT:
        case SQLStatement.UPDATE:
        case SQLStatement.DELETE:
          try {
            setWrappedStmt(tree);

              // The return value is not used; only the side effects of this call matter here,
              // including any exception it throws.
              AbstractCommonStatement.getBaseTableForView(commonConnection.getPooledConnection().getCatalogReader(), tree, true);

            this.sql = tree.toSqlString(this.connectionContext.getVendorID());

            this.updateCount = this.wrappedStmt.executeUpdate(this.sql);
          }
          catch(SQLException ex) {
            // Duplicate-key errors are turned into DuplicateKeyException so callers can catch that
            // case apart from other errors. All other SQLExceptions are rethrown as they are.
            if(isDuplicateKeyException(ex))
              throw new DuplicateKeyException(ex);
            else
              throw ex;
          }
          break;

        default:
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", new Object[]{tree.getStatementTypeName(),
              methodName});
      }
    }
    finally {
      this.state = 2;
      if(TRACE.bePath()) {
        TRACE.exiting();
      }
    } // finally

    return this.updateCount;
  }

  /**
   * The statement manager can hand back a buffering statement. In that case it is kept for later
   * calls, gets the maxRows limit, and the transaction state is raised to at least 2. If it
   * returns null, the plain database statement is used.
   */
  private void setWrappedStmt(SQLStatement tree) throws SQLException {
    this.wrappedStmt = commonConnection.getPooledConnection().getStatementManager().checkStatement(
        commonConnection.getPooledConnection(), nativeConnection, tree, wrappedBufStmt, this);

    if(wrappedStmt != null) {
      wrappedBufStmt = wrappedStmt;
      if(maxRows > 0)
        wrappedBufStmt.setMaxRows(maxRows);

      if(commonConnection.getPooledConnection().getTransactionState() < 2)
        commonConnection.getPooledConnection().setTransactionState(2);
    }
    else {
      // If the database statement object is not created yet.
      wrappedStmt = getDbStmt(tree.getStatementType());
    }
  }

  public int getState() {
    return state;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public long getLastExecutionTime() {
    return lastExecutionTime;
  }

  /**
   * Returns the database statement object, creating it on first use.
   * 
   * @param stmtType
   *          the type of the SQL statement.
   * @return database statement object
   * @throws SQLException
   *           connection error (no open database session) or statement creation error.
   */
  public final Statement getDbStmt(int stmtType) throws SQLException {
    // The database statement is created lazily on first use and then used again. maxRows is only
    // applied when it is created.
    if(this.wrappedDbStmt == null) {
      this.wrappedDbStmt = this.nativeConnection.createStatement();
      if(maxRows > 0)
        wrappedDbStmt.setMaxRows(maxRows);
    }
   
    // A negative statement type leaves the transaction state as it is.
    if(stmtType >= 0) {
      this.commonConnection.getPooledConnection().setTransactionState(stmtType, -1);
    }

    
    return this.wrappedDbStmt;
  }

  public PreparedStatement getDbPrepStmt() throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getDbPrepStmt()");
  }

  /**
   * Each unsupported method first calls validate, so a closed statement reports that it is closed
   * before it reports that the method is unsupported.
   */
  public final void addBatch(String sqlstm) throws SQLException {
    validate();

    throw Syslog.createUnsupportedMethodError(this, "addBatch(String)");
  }

  public final void clearBatch() throws SQLException {
    validate();

    throw Syslog.createUnsupportedMethodError(this, "clearBatch()");
  }

  public final int[] executeBatch() throws SQLException {
    validate();

    throw Syslog.createUnsupportedMethodError(this, "executeBatch()");
  }

  public final void setURL(int parameterIndex, URL x) throws SQLException {
    validate();

    throw Syslog.createUnsupportedMethodError(this, "setURL()");
  }

  /**
   * A null SQL string is rejected before it is parsed.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    validate();

    if(null == sql)
      throw new SAPIllegalArgumentException(CommonStatement.TRACE, "com.sap.exception.standard_0001", new Object[]{"sql"});

    return executeQuery(parseStatement(sql));
  }

  public int executeUpdate(String sql) throws SQLException {
    validate();

    if(null == sql)
      throw new SAPIllegalArgumentException(CommonStatement.TRACE, "com.sap.exception.standard_0001", new Object[]{"sql"});

    return executeUpdate(parseStatement(sql));
  }

  public boolean execute(String sql) throws SQLException {
    validate();

    if(null == sql)
      throw new SAPIllegalArgumentException(CommonStatement.TRACE, "com.sap.exception.standard_0001", new Object[]{"sql"});

    return execute(parseStatement(sql));
  }
}
