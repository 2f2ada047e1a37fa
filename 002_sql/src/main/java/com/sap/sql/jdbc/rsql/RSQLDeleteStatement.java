package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class represents a DELETE statement.
 */
public class RSQLDeleteStatement extends RSQLStatement {

  /**
   * The name of the table should be set using the method setTableName().
   */
  private String tableName;

  /**
   * The where clause structure of a statement.
   */
  private SearchCondition whereClause;

  // Static logger variable
  private static final Location TRACE = Location.getLocation(RSQLDeleteStatement.class);

  /**
   * Constructor of DeleteStatement.
   */
  public RSQLDeleteStatement() {
    // do nothing
  }

  /**
   * Clients must set a table name.
   * 
   * @param tableName The name of the database table.
   */
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * Getter for the search condition.
   * 
   * @return SearchCondition
   */
  public SearchCondition getSearchCondition() {
    // Created on first access so callers can add predicates without a separate setter; a statement
    // whose condition is never requested stays without a WHERE clause.
    if (whereClause == null) {
      whereClause = new SearchCondition();
    }
    return whereClause;
  }

  /**
   * Executes this delete statement and returns the number of deleted table rows.
   */
  public int executeUpdate() throws SQLException {
    TRACE.entering("executeUpdate()");
    int result;

    RSStatement rsqlStmt = null;

    // A null statement is passed on when no condition was requested, so the delete runs without
    // predicates.
    if (whereClause != null) {
      rsqlStmt = new RSStatement();

      ArrayList<BindParm> bpl = whereClause.getPredicateList();
      rsqlStmt.setPredicateList(bpl.toArray(new BindParm[bpl.size()]));
      ArrayList<FieldParm> fpl = whereClause.getBoundColumnList();
      rsqlStmt.setBoundColumnList(fpl.toArray(new FieldParm[fpl.size()]));
      rsqlStmt.setValueList(whereClause.getValueList(), whereClause.getValueListLength());
      if (whereClause.hasLobs()) {
        rsqlStmt.setLobsInValueList(whereClause.getLobList());
      }
    }

    if (TRACE.bePath()) // pathTrace
    {
      doTrace(rsqlStmt);
    }

    // Runs even if setTableName() was never called or close() cleared the name; the table name is
    // not checked here.
    result = RSQLAccess.rsqlDelete(tableName, rsqlStmt);

    TRACE.exiting();
    return result;
  }

  /**
   * Resets the tableName and the where clause.
   */
  public void close() {
    // Both fields go back to their initial state, so the object can be reused after setting a new
    // table name.
    tableName = null;
    whereClause = null;
  }

  private void doTrace(RSStatement rsqlStmt) {
    TRACE.debugT("DELETE statement on table: " + tableName);
    if (rsqlStmt != null) {
      rsqlStmt.tracePredicateList();
      rsqlStmt.traceBoundColumnList();
      rsqlStmt.traceValueList();
    }
  }
}
