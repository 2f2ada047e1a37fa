package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Represents an RSQL UPDATE statement.
 */
public class RSQLUpdateStatement extends RSQLStatement {

  private String tableName;
  private SearchCondition setWhereClause;
  private final static Location TRACE = Location
      .getLocation(RSQLUpdateStatement.class);

  /**
   * @inheritDoc
   */
  @Override
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * Returns the SearchCondition.
   *
   * @return SearchContdition
   */
  public SearchCondition getSearchCondition() {
    // Lazily created so callers can build the condition before execution and reuse the same
    // instance.
    if (this.setWhereClause == null) {
      this.setWhereClause = new SearchCondition();
    }
    return this.setWhereClause;

  }

  /**
   * Executes RSQL UPDATE command.
   *
   * @throws SQLException
   *           from RSQL.
   */
  public int executeUpdate() throws SQLException {
    TRACE.entering("executeUpdate()");
    int result = -1;
    RSStatement rsqlStmt = new RSStatement();

    /* Translate setWhereClause into predicate list */
    ArrayList<BindParm> bpl = this.setWhereClause.getPredicateList();
    // The predicate array is copied from the search condition, so a condition must have been
    // fetched through getSearchCondition before this runs.
    rsqlStmt.setPredicateList(bpl.toArray(new BindParm[bpl.size()]));

    /* Translate setWhereClause into bound column list */
    ArrayList<FieldParm> fpl = this.setWhereClause.getBoundColumnList();
    rsqlStmt.setBoundColumnList(fpl.toArray(new FieldParm[fpl.size()]));

    /* Copy set where clause values and create a workarea */
    rsqlStmt.setValueList(this.setWhereClause.getValueList(),
        this.setWhereClause.getValueListLength());

    // LOBs are attached only after setValueList, since setLobsInValueList writes them into the
    // workarea created there.
    if (this.setWhereClause.hasLobs()) {
      rsqlStmt.setLobsInValueList(this.setWhereClause.getLobList());
    }

    if (TRACE.bePath()) {
      doTrace(rsqlStmt);
    }

    // The result returned is whatever rsqlUpdate reports; it replaces the initial -1.
    result = RSQLAccess.rsqlUpdate(tableName, rsqlStmt);

    TRACE.exiting();
    return result;
  }

  /**
   * @inheritDoc
   */
  @Override
  public void close() {
    // After close, executeUpdate needs a new search condition and table name to be set again.
    this.tableName = null;
    this.setWhereClause = null;
  }

  /**
   * Dumps information about the UPDATE statement.
   */
  private void doTrace(RSStatement rsqlStmt) {

    TRACE.debugT("UPDATE statement on table: " + tableName);

    rsqlStmt.tracePredicateList();
    rsqlStmt.traceBoundColumnList();

    rsqlStmt.traceValueList();

  }

}
