package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.AbstractPooledStatement;
import com.sap.sql.jdbc.common.dispatch.AbstractHostvariableSetter;
import com.sap.sql.jdbc.common.dispatch.HostvariableSetter;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class serves as factory for creating {@link CommonPreparedStatement} for 
 * a single SQL statement, that may be used by one or several logical Connections.
 * <p>
 * It implements the interface for monitoring the aborting and executing 
 * statements against each connection (<code>{@link StatementManagerCommonStatement}</code>).
 */
public class CommonPooledStatement extends AbstractPooledStatement implements StatementManagerCommonStatement {
  private final static Location TRACE = Location.getLocation(CommonPooledStatement.class);

  /**
   * The SQL text of the statement for the underlying database, used for the
   * direct prepared statement.
   */
  private final String directSQL;
  
  /**
   * holds the a descriptor of every host variable: 
   * - the JDBC type for setting / getting the value
   * - like (%,?) patterns
   */
  private final HostVarDescriptor[] hostVarDescriptors;
  
  /**
   * the setters for the supported JDBC types for setting the host var values 
   * which are used with direct prepared statements.
   */
  private HostvariableSetter[] hostVarSetters;
  
  /**
   * the prepared statement provided by the statement manager, or null.
   */
  private final PreparedStatement bufferPrepStmt;
  
  /**
   * Reference to a direct variant of the bufferPrepStmt, prepared on the
   * wrapped connection.
   */
  private PreparedStatement directPrepStmt = null;
  
  /**
   * The prepared statement to be returned for executing queries: the buffer
   * prepared statement if there is one, otherwise the direct prepared statement.
   */
  private final PreparedStatement prepStmt;
  
  
  // the statements specific SQLType
  private final int    stmtType;
  private final String stmtTypeName;
  
  // provides queries with meta data information on the selected table
  private final CommonResultSetMetaData resultSetMetaData;

  // describes the single result set columns
  private final ResultDescriptor[] resultSetColumns;

  // true, if the query selects all columns (SELECT *)
  private final boolean isSelectAsterisk;
  // describes the table names, queries
  private final String[] queriedTables;
  
  // describes modified table, modifications
  private final String modifiedTable;
  
  // describes base table of a view if it is buffered, modifications
  private final String bufferedBaseTable;
  
  /**
   * Creates a new statement.
   * 
   * @param commonPoolConn the parent pooled connection for this statement
   * @param sql            the SQL text of the statement
   * @param tree           an SQL parsing tree for the statement
   *            
   * @throws SQLException if the statement could not be created
   */
  CommonPooledStatement(CommonPooledConnection commonPoolConn, String sql, SQLStatement tree) throws SQLException {
    // The fixed arguments hold for every instance; statement type constants come from the parse
    // tree below.
    super(commonPoolConn, sql, 1003, 1007, 2);
    // parse SQL syntax
    if (tree == null) {
      // Creating a parse tree if none was given
      tree = AbstractCommonStatement.parseStatement(commonPoolConn, sql);
    }
    // Only query and modification types pass; others are rejected before semantic analysis or any
    // preparation.
    if (!this.isPreparableStatement(tree)) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1121", 
                                                new Object[] { tree.getStatementTypeName() });
    }
    // check the statement's meta data consistency against the backend database view
    if (tree.getHostVariablesList() == null) {
      // not filled by the statement pool
      tree = commonPoolConn.getStatementAnalyzer().checkSemantics(tree, commonPoolConn.getCatalogReader());
    }
    // descriptors of the host variables
    this.hostVarDescriptors = tree.getHostVariablesList();
    // create the setter for this prepared statement
    this.hostVarSetters = createHostVarSetters();
    
    // determine the stmt type
    this.stmtType = tree.getStatementType();
    this.stmtTypeName = tree.getStatementTypeName();
    // fetch the direct prepared statement and acquire transaction context
    this.directSQL = tree.toSqlString(super.pooledConn.getConnectionContext().getVendorID());
    // The statement manager may provide a buffer prepared statement; null means no buffer applies
    // and the statement is prepared directly.
    this.bufferPrepStmt = commonPoolConn.getStatementManager().checkPreparedStatement(commonPoolConn, 
                                                                                 super.pooledConn.getWrappedConnection(), 
                                                                                 tree, this);
    // Set the prepared statement maybe used for queries
    if (bufferPrepStmt == null) { // no buffer possible
      // Preparing directly also raises the transaction state of the pooled connection for this
      // statement type.
      this.prepStmt = this.directPrepStmt = prepareDirectStatement();
    }
    else {
      this.prepStmt = bufferPrepStmt;
    }

    // create resultSet descriptor
    switch(this.stmtType) {
      case SQLStatement.SELECT :
      case SQLStatement.SELECT_FOR_UPDATE :
        GeneralSelectStatement select = (GeneralSelectStatement) tree;
        this.resultSetColumns = select.getResultSetColumns();
        this.resultSetMetaData = new CommonResultSetMetaData(this.resultSetColumns, select.getColumnMap());
        this.isSelectAsterisk = select.isSelectAsterisk();
        this.queriedTables = AbstractCommonStatement.getQueriedTables(select);
        this.modifiedTable = null;
        this.bufferedBaseTable = null;
        break;
      case SQLStatement.INSERT :
      case SQLStatement.UPDATE :
      case SQLStatement.DELETE :
        this.modifiedTable = AbstractCommonStatement.getModifiedTable(tree);
        this.bufferedBaseTable = AbstractCommonStatement.getBaseTableForView(commonPoolConn.getCatalogReader(), tree, true);
        this.resultSetColumns = null;
        this.resultSetMetaData = null;
        this.isSelectAsterisk = false;
        this.queriedTables = null;
        break;
      // Unreachable for types accepted by isPreparableStatement, but keeps every final field
      // assigned.
      default:
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", new Object[] { this.stmtTypeName, "prepareStatement()" });
    }
  }

  /* (non-Javadoc)
   * @see java.sql.Statement#clear()
   */
  @Override
  public void clear() throws SQLException {
    final String methodName = "clear()";
    if (TRACE.bePath()) {
       TRACE.entering(methodName);
    }
    try {
      if (this.bufferPrepStmt != null) {
        this.clear(this.bufferPrepStmt);
      }
      if (this.directPrepStmt != null) {
        this.clear(this.directPrepStmt);
      }
    }
    catch(SQLException e) {
      // Errors are rethrown only while the connection context is valid; otherwise they are
      // dropped.
      if (this.pooledConn.getConnectionContext().isValid()) {
        throw Syslog.logSQLException(this, e, this.pooledConn.getConnectionContext().getConnectionID(), sql);
      }
    }
    finally {
      if (TRACE.bePath()) {
         TRACE.exiting();
      }
    }
  }
  
  /**
   * @throws SQLException
   */
  @Override
  public void close() throws SQLException {
    final String methodName = "close()";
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
    }
    catch(SQLException e) {
      // As in clear, close failures are swallowed once the connection context is no longer valid.
      if (this.pooledConn.getConnectionContext().isValid()) {
        throw Syslog.logSQLException(this, e, this.pooledConn.getConnectionContext().getConnectionID(), sql);
      }
    }
    finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  //
  // To be called by the logical statements

  /**
   * Gets the prepared statement to execute the SQL statement directly on the native
   * connection; it is prepared on first use.
   * 
   * @return a PreparedStatement
   * @throws SQLException
   */
  public PreparedStatement getDbPrepStmt() throws SQLException {
    // Lazily prepared when a buffer statement exists; each first preparation raises the
    // transaction state of the pooled connection.
    if (this.directPrepStmt == null) {
      this.directPrepStmt = this.prepareDirectStatement();
    }
    return this.directPrepStmt;
  }
  
  //
  // Other methods

  /**
   * Return a statement for direct execution on the native connection. This includes prepared
   * statements: A new statement handle on the native connection will be created if necessary.
   * 
   * @return a statement of this connection
   * @throws SQLException if something goes wrong
   */
  public Statement getDbStmt(int stmtType) throws SQLException {
    // The stmtType argument is ignored; the direct prepared statement always serves.
    return this.getDbPrepStmt();
  }

  CommonPreparedStatement getPreparedStatement(CommonConnectionImpl commonConn) {
    // Records the use before the handle is created; directPrepStmt may still be null here if a
    // buffer statement exists.
    this.statementPrepared();
    return new CommonPreparedStatement(commonConn, this, 
        this.hostVarDescriptors,
        this.hostVarSetters, 
        this.prepStmt,
        this.bufferPrepStmt, 
        this.directPrepStmt);
  }

  CommonResultSetMetaData getMetaData() {
    return this.resultSetMetaData;
  }
  
  String getModifiedTable() {
    return this.modifiedTable;
  }

  String[] getQueriedTables() {
    return this.queriedTables;
  }

  ResultDescriptor[] getResultSetColumns() {
    return this.resultSetColumns;
  }

  int getStatementType() {
    return this.stmtType;
  }

  String getStatementTypeName() {
    return this.stmtTypeName;
  }

  int getTransactionIsolation() {
    return this.transactionIsolation;
  }

  boolean isDML() {
    switch (this.stmtType) {
      case SQLStatement.INSERT:
      case SQLStatement.UPDATE:
      case SQLStatement.DELETE:
        return true;

      default:
        return false;
    }
  }

  boolean isQuery() {
    switch (this.stmtType) {
      case SQLStatement.SELECT:
      case SQLStatement.SELECT_FOR_UPDATE:
        return true;

      default:
        return false;
    }
  }

  boolean isSelectAsterisk() {
    return this.isSelectAsterisk;
  }

  /**
   * Clears parameters, batch, warnings and the row limit of a prepared statement.
   * 
   * @param ps the prepared statement
   * @throws SQLException
   */
  private void clear(PreparedStatement ps) throws SQLException {
    ps.clearParameters();
    ps.clearBatch();
    ps.clearWarnings();
    // 0 removes the row limit, so a reused statement does not keep a limit set by an earlier user.
    ps.setMaxRows(0);
  }

  /**
   * Tests if the statement type can be prepared by this class.
   * 
   * @param tree the parsed statement
   * @return true for queries and modifications
   */
  private boolean isPreparableStatement(SQLStatement tree) {
    switch (tree.getStatementType()) {
      case SQLStatement.SELECT:
      case SQLStatement.INSERT:
      case SQLStatement.UPDATE:
      case SQLStatement.DELETE:
      case SQLStatement.SELECT_FOR_UPDATE:
        return true;

      default:
        return false;
    }
  }

  /**
   * Prepares the SQL statement directly on the wrapped connection.
   * 
   * @return the prepared statement
   */
  private PreparedStatement prepareDirectStatement() throws SQLException {
    PreparedStatement eps = this.pooledConn.getWrappedConnection().prepareStatement(this.directSQL);
    // update the transaction state of the pooled connection for this statement type
    ((CommonPooledConnection)this.pooledConn).setTransactionState(stmtType, -1);
    return eps;
  }

  /**
   * Creates an array of HostvariableSetters capable of setting the incoming values
   * and configured with dispatchers for direct prepared statement executions.
   * 
   * @return one setter per host variable
   */
  private HostvariableSetter[] createHostVarSetters() {
    int hostVarCnt = this.hostVarDescriptors.length;
    final HostvariableSetter[] setters = new HostvariableSetter[hostVarCnt];
    for (int i = 0; i < hostVarCnt; i++) {
      HostVarDescriptor descriptor = this.hostVarDescriptors[i];
      if (descriptor.isLikePattern()) {
        // Like patterns need a vendor-specific setter, because placeholder handling differs
        // between databases.
        setters[i] = AbstractHostvariableSetter.getLikeDispatcher(super.pooledConn.getConnectionContext().getVendorID());
      }
      else {
        setters[i] = AbstractHostvariableSetter.getDispatcher(descriptor.getJdbcType());
      }
    }
    return setters;
  }
  
  protected String getBufferedBaseTable() {
    return this.bufferedBaseTable;
  }
}
