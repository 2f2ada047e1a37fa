package com.sap.sql.jdbc.common;

import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.AbstractPooledStatement;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.common.dispatch.AbstractHostvariableSetter;
import com.sap.sql.jdbc.common.dispatch.HostvariableSetter;
import com.sap.sql.jdbc.direct.DirectPreparedStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.DatabaseStatistics;
import com.sap.sql.statistics.StatementStatistics;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.DataManipulationStatement;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.impl.SQLStatementImpl;
import com.sap.tc.logging.Location;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The pooled statement contains meta information about the SQL statement and holds the buffer
 * prepared statement and the direct prepared statement. If a buffer prepared statement object is
 * available it will be used for execution. Otherwise a direct prepared statement object is
 * created and used.
 */
public class CommonPooledStatement extends AbstractPooledStatement implements
                                                                  StatementManagerCommonStatement {

  private final static Location TRACE =
      Location.getLocation(CommonPooledStatement.class.getName(),
                           "opensqlkernel",
                           "BC-JAS-PER-SQL");

  private final String directSQL;

  private final HostVarDescriptor[] hostVarDescriptors;

  /* One setter per host variable. The array is handed to every
   * prepared statement created from this pooled statement.
   */
  private HostvariableSetter[] hostVarSetters;

  /**
   * The buffer prepared statement.
   */
  private final ExtendedPreparedStatement bufferPrepStmt;

  /**
   * The direct prepared statement.
   */
  private ExtendedPreparedStatement directPrepStmt = null;

  /**
   * The prepared statement object to be used in execution.
   */
  private final ExtendedPreparedStatement prepStmt;

  /**
   * The type of SQL statement.
   */
  private final int stmtType;

  private final String stmtTypeName;

  private final TraceContext traceContext;

  private final CommonResultSetMetaData resultSetMetaData;

  /**
   * Column descriptors of the result set in correct order. Only available if it is a
   * SELECT-Statement.
   */
  private final ResultDescriptor[] resultSetColumns;

  private final boolean isSelectAsterisk;

  /**
   * Names of the tables queried by this statement.
   */
  private final String[] queriedTables;

  /**
   * Name of the table modified by this statement.
   */
  private final String modifiedTable;

  /**
   * Base table if modifiedTable is a view.
   */
  private final String bufferedBaseTable;

  private StatementStatistics stmtStats = null;

  /**
   * PooledStatement constructor - query in original form or parse tree must be provided
   * 
   * @param commonPoolConn
   *          pooled connection where this pooled statement is created
   * @param sql
   *          SQL of the statement
   * @param tree
   *          parse tree of the statement (if it has been retrieved already)
   * @throws SQLException
   */
  CommonPooledStatement(final CommonPooledConnection commonPoolConn,
                        final String sql,
                        SQLStatement tree) throws SQLException {

    // Every pooled statement is forward-only, read-only and closes its cursors at commit; the
    // result sets handed out from it rely on these settings.
    super(commonPoolConn,
        sql,
        java.sql.ResultSet.TYPE_FORWARD_ONLY,
        java.sql.ResultSet.CONCUR_READ_ONLY,
        java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT);

    // A null tree means the caller has only the SQL text, so it is parsed here; a non-null tree is
    // used as given and the SQL is not parsed a second time.
    if (tree == null) {
      tree = AbstractCommonStatement.parseStatement(commonPoolConn, sql);
    }

    // Only SELECT-type and data manipulation trees can be pooled; any other statement kind is
    // rejected before any database resource is allocated.
    if (!isPreparableStatement(tree)) {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1121",
          tree.getStatementTypeName());
    }

    /*
     * in case the caller passed in an unchecked tree we check it here
     */
    if (tree.getHostVariablesList() == null) {
      // A null host variable list marks a tree that has not passed semantic checking; the checked
      // tree takes its place, so everything below reads the checked form.
      tree = commonPoolConn.getStatementAnalyzer().checkSemantics(tree,
          commonPoolConn.getCatalogReader());
    }

    this.hostVarDescriptors = tree.getHostVariablesList();
    // The setters are built from the descriptors, so the descriptor field has to be assigned
    // first.
    this.hostVarSetters = this.createHostVarSetters();

    this.traceContext = ((SQLStatementImpl)tree).getTraceContext();

    /*
     * Determine properties from SQLStatement
     */
    this.stmtType = tree.getStatementType();
    this.stmtTypeName = tree.getStatementTypeName();
    /*
     * Prepare statement.
     */
    this.directSQL = tree.toSqlString(pooledConn.getConnectionContext().getVendorID());
    // A null result means the statement manager does not buffer this statement, and execution must
    // go to the database directly.
    this.bufferPrepStmt = (ExtendedPreparedStatement)commonPoolConn.getStatementManager()
        .checkPreparedStatement(commonPoolConn, this.pooledConn.getWrappedConnection(), tree, this);

    if (this.bufferPrepStmt == null) {
      // With no buffer statement the direct statement is the only executor, so it is prepared
      // right away and a prepare failure reaches the constructor's caller.
      this.prepStmt = this.directPrepStmt = prepareDirectStatement();
    } else {
      // No direct prepared statement needed.
      // directPrepStmt will be created on demand.
      this.prepStmt = this.bufferPrepStmt;
    }

    /*
     * If SQL statement is a SELECT statement, prepare meta data as well.
     */
    switch (stmtType) {
    // Types 2 and 32 are the query types, the same pair isQuery() tests, and only they get result
    // metadata and queried tables.
    case SQLStatement.SELECT:
    case SQLStatement.SELECT_FOR_UPDATE:
      GeneralSelectStatement select = (GeneralSelectStatement)tree;
      this.resultSetColumns = select.getResultSetColumns();
      this.resultSetMetaData = new CommonResultSetMetaData(this.resultSetColumns, select
          .getColumnMap());
      this.isSelectAsterisk = select.isSelectAsterisk();
      this.queriedTables = AbstractCommonStatement.getQueriedTables(select);
      this.modifiedTable = null;
      this.bufferedBaseTable = null;
      break;
    // Types 4, 8 and 16 are the same set isDML() tests; these statements record the table they
    // modify rather than result metadata.
    case SQLStatement.INSERT:
    case SQLStatement.UPDATE:
    case SQLStatement.DELETE:
      this.modifiedTable = AbstractCommonStatement.getModifiedTable(tree);
      // When the modified table is a view, this holds its base table; the final flag passed is
      // true.
      this.bufferedBaseTable = AbstractCommonStatement.getBaseTableForView(commonPoolConn.getCatalogReader(), tree, true);
      this.resultSetColumns = null;
      this.resultSetMetaData = null;
      this.isSelectAsterisk = false;
      this.queriedTables = null;
      break;
    // Any other statement type is rejected here, even if it passed isPreparableStatement.
    default:
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1103",
          stmtTypeName,
          "prepareStatement()");
    }

    // Registers this pooled statement with the statistics once; close() releases that
    // registration.
    stmtStats = getStatementStatistics();
  }

  /**
   * Clears all buffered parameter settings, warnings and the maximum rows setting of the underlying
   * prepared statements. This is done by calling
   * PreparedStatement.clearParameters, PreparedStatement.clearBatch,
   * PreparedStatement.clearWarnings and PreparedStatement.setMaxRows of both prepared statements
   * (buffer prepared statement and direct prepared statement).
   * 
   * @exception SQLException
   *              if database access error occurs
   */
  @Override
  public void clear() throws SQLException {
    String methodName = "clear()";
    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      if (this.bufferPrepStmt != null) {
        clear(this.bufferPrepStmt);
      }

      if (this.directPrepStmt != null) {
        clear(this.directPrepStmt);
      }
    } catch (SQLException sqle) {
      // When the connection has already become invalid, a failure while clearing is expected and
      // is dropped instead of being reported.
      if (!pooledConn.getConnectionContext().isValid()) {
        // connection is no longer valid! ignore exception and
        // finish gracefully
        return;
      }
      throw Syslog.logSQLException(this,
          sqle,
          this.pooledConn.getConnectionContext().getConnectionID(),
          this.sql);
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Closes the buffered prepared statement as well as the direct prepared statement.
   * 
   * @exception SQLException
   *              if database access error occurs
   */
  @Override
  public void close() throws SQLException {
    String methodName = "close()";
    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      if (this.bufferPrepStmt != null) {
        this.bufferPrepStmt.close();
      }

      if (this.directPrepStmt != null) {
        this.directPrepStmt.close();
      }
    } catch (SQLException sqle) {
      // A failure on an invalid connection is swallowed so that closing a dead connection never
      // throws.
      if (!pooledConn.getConnectionContext().isValid()) {
        // connection is no longer valid! ignore exception and
        // finish gracefully
        return;
      }
      throw Syslog.logSQLException(this,
          sqle,
          this.pooledConn.getConnectionContext().getConnectionID(),
          this.sql);
    } finally {
      // This runs even when close fails or returns early, so the statistics reference is released
      // exactly once; nulling it stops a second close from releasing it again.
      if (stmtStats != null) {
        stmtStats.removeStmtPoolRef();
        stmtStats = null;
      }
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Always returns the direct statement and never the buffer statement, creating the direct one on
   * first use when construction did not need it.
   */
  @Override
  public ExtendedPreparedStatement getDbPrepStmt() throws SQLException {
    if (this.directPrepStmt == null) {
      this.directPrepStmt = prepareDirectStatement();
    }
    return this.directPrepStmt;
  }

  @Override
  public ExtendedStatement getDbStmt(int stmtType) throws SQLException {
    // stmtType is ignored
    return getDbPrepStmt();
  }

  /**
   * The direct statement passed along may still be null when the buffer statement is the executor.
   */
  CommonPreparedStatement getPreparedStatement(final CommonConnectionImpl commonConn) {
    statementPrepared();
    return new CommonPreparedStatement(commonConn,
        this,
        this.hostVarDescriptors,
        this.hostVarSetters,
        this.prepStmt,
        this.bufferPrepStmt,
        this.directPrepStmt);
  }

  CommonResultSetMetaData getMetaData() {
    return resultSetMetaData;
  }

  String getModifiedTable() {
    return modifiedTable;
  }

  String[] getQueriedTables() {
    return queriedTables;
  }

  /**
   * Returns column descriptors of the result set if it is a SELECT-Statement.
   */
  ResultDescriptor[] getResultSetColumns() {
    return resultSetColumns;
  }

  /**
   * Returns the SQL type of the statement.
   */
  int getStatementType() {
    return stmtType;
  }

  /**
   * Return the name of the statement type.
   */
  String getStatementTypeName() {
    return stmtTypeName;
  }

  /**
   * Returns the traceContext.
   */
  TraceContext getTraceContext() {
    return traceContext;
  }

  /**
   * Get the transaction isolation level of the pooled statement.
   */
  int getTransactionIsolation() {
    return transactionIsolation;
  }

  /**
   * Get statistics object for this statement
   */
  StatementStatistics getStatementStatistics() {
    // The statistics object is created lazily and counted once per pooled statement; it stays null
    // when no default database statistics exist.
    if (stmtStats == null) {
      DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
      stmtStats =
          dbStats != null ? dbStats.getOrCreateDataSourceStatistics(
              pooledConn.getConnectionContext().getConnectionName()).getStatementStatistics(sql,
              isQuery()) : null;
      if (stmtStats != null) {
        stmtStats.addStmtPoolRef();
      }
    }

    return stmtStats;
  }

  boolean isDML() {
    switch (stmtType) {
    case SQLStatement.INSERT:
    case SQLStatement.UPDATE:
    case SQLStatement.DELETE:
      return true;
    default:
      return false;
    }
  }

  /**
   * Returns true if it is a query
   */
  boolean isQuery() {
    switch (stmtType) {
    case SQLStatement.SELECT:
    case SQLStatement.SELECT_FOR_UPDATE:
      return true;
    default:
      return false;
    }
  }

  /**
   * Returns true if it is a SELECT *
   */
  boolean isSelectAsterisk() {
    return this.isSelectAsterisk;
  }

  // Private

  private void clear(PreparedStatement ps) throws SQLException {
    ps.clearParameters();
    ps.clearBatch();
    ps.clearWarnings();
    // Zero removes any row limit a previous user set, putting the pooled statement back in its
    // default state.
    ps.setMaxRows(0);

    // Only direct statements hold temporary LOBs that have to be released between uses.
    if (ps instanceof DirectPreparedStatement) {
      DirectPreparedStatement ps1 = (DirectPreparedStatement)ps;
      ps1.clearTempLobsForOracleHack();
    }
  }

  private boolean isPreparableStatement(SQLStatement tree) {
    if (tree instanceof GeneralSelectStatement) {
      return true;
    }
    if (tree instanceof DataManipulationStatement) {
      return true;
    }
    return false;
  }

  private ExtendedPreparedStatement prepareDirectStatement() throws SQLException {
    final ExtendedPreparedStatement eps =
        (ExtendedPreparedStatement)pooledConn.getWrappedConnection().prepareStatement(directSQL);

    ((CommonPooledConnection)pooledConn).setTransactionState(stmtType, -1);
    return eps;

  }

  private HostvariableSetter[] createHostVarSetters() {
    final int hostVarCnt = this.hostVarDescriptors.length;
    final HostvariableSetter[] setters = new HostvariableSetter[hostVarCnt];

    for (int i = 0; i < hostVarCnt; i++) {
      HostVarDescriptor descriptor = this.hostVarDescriptors[i];

      // LIKE patterns use a setter chosen by database vendor, while every other host variable uses
      // one chosen by JDBC type.
      if (descriptor.isLikePattern()) {
        setters[i] = AbstractHostvariableSetter.getLikeDispatcher(pooledConn.getConnectionContext()
            .getVendorID());
      } else {
        setters[i] = AbstractHostvariableSetter.getDispatcher(descriptor.getJdbcType());
      }
    }
    return setters;
  }

  protected String getBufferedBaseTable() {
    return bufferedBaseTable;
  }

}
