/*
 * Represents an IN or NOT IN test of a row value against a subquery. accept visits the row value
 * and then the subquery, between the before and after callbacks. toSqlTxt writes the value and
 * keyword and leaves the subquery's text to the expert's toSubquery.
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class InSubqueryPredicate extends SearchCondition {

  private final RowValue value;
  private final Query subquery;
  private final boolean notIn;

  public InSubqueryPredicate( RowValue aValue, Query aSubquery ) {
    // Delegates with notIn false, giving a plain IN.
    this(aValue, aSubquery, false);
  }

  public InSubqueryPredicate( RowValue aValue, Query aSubquery, boolean isNotIn ) {
    this.value = aValue;
    this.subquery = aSubquery;
    this.notIn = isNotIn;
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitInSubqueryPredicateBefore(this);
    if ( this.value != null ) {
      this.value.accept(visitor);
    }
    if ( this.subquery != null ) {
      this.subquery.accept(visitor);
    }
    visitor.visitInSubqueryPredicate(this);
  }

  public RowValue getValue() {
    return this.value;
  }

  public Query getSubquery() {
    return this.subquery;
  }

  public boolean isNotIn() {
    return this.notIn;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    this.value.toSqlTxt(expert, strBuf);
    if ( this.notIn ) {
      strBuf.append(" NOT");
    }
    strBuf.append(" IN ");
    expert.toSubquery(this.subquery, strBuf);
  }

  public boolean evaluate( HostVariableValues values, ResultSet rs ) throws SQLException {
    throw new SQLException("tmp");
  }

  /**
   * Returns false; evaluate always throws SQLException rather than checking membership.
   */
  public boolean supportsEvaluation() {
    return false;
  }

}
