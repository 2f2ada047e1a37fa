/*
 * Search condition comparing a row value with the rows of a subquery under ALL, ANY or SOME, as in
 * x > ALL (subquery). accept visits the value, then the subquery. toSqlTxt writes the value, the
 * operator text and the quantifier keyword, then hands the subquery to the expert.
 * supportsEvaluation reports false, and evaluate always throws SQLException.
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class QuantifiedComparisonPredicate extends SearchCondition {
  /**
   * Quantifier codes; a value outside 1 to 3 leaves no keyword in the text.
   */
  public static final int ALL = 1;
  public static final int ANY = 2;
  public static final int SOME = 3;

  private RowValue value;
  private int comparisonOperator;
  private int quantifier;
  private Query subquery;

  public QuantifiedComparisonPredicate(RowValue aValue, int aComparisonOperator, int aQuantifier, Query aSubquery) {
    value = aValue;
    comparisonOperator = aComparisonOperator;
    quantifier = aQuantifier;
    subquery = aSubquery;
  }

  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitQuantifiedComparisonPredicateBefore(this);
    if (value != null) value.accept(visitor);
    if (subquery != null) subquery.accept(visitor);
    visitor.visitQuantifiedComparisonPredicate(this);
  }

  public RowValue getValue() {
    return value;
  }

  public int getOperator() {
    return comparisonOperator;
  }

  public int getQuantifier() {
    return quantifier;
  }

  public Query getSubquery() {
    return subquery;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // value must be non-null here, unlike in accept, which skips null children.
    value.toSqlTxt(expert, strBuf);
    strBuf.append(' ');
    strBuf.append(ComparisonOperator.getText(comparisonOperator));
    strBuf.append(' ');
    switch (quantifier) {
      case ALL: strBuf.append(" ALL "); break;
      case ANY: strBuf.append(" ANY "); break;
      case SOME: strBuf.append(" SOME "); break;
    }
    expert.toSubquery(subquery, strBuf);
  }
  
  @Override
  public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
    throw new SQLException("tmp");
  }
  
  @Override
  public boolean supportsEvaluation() {
    return false;
  }

}
