/*
 * Builds IN-subquery predicates of the form rowValue [NOT] IN subquery. The builder keeps the row
 * value, the query and a negation flag, and build() turns them into a nested node. The node's
 * visitor walk descends into both children. Its SQL text hands the subquery to the SqlTextExpert
 * for rendering.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.InSubqueryPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class InSubqueryPredicateBuilderImpl implements InSubqueryPredicateBuilder {

  private RowValueImpl m_value;
  private QueryImpl m_query;
  private boolean m_notIn;

  /**
   * Both arguments pass through the setters, so the casts to RowValueImpl and QueryImpl are
   * applied at construction time too.
   */
  InSubqueryPredicateBuilderImpl(RowValue value, Query query) {
    setValue(value);
    setQuery(query);
  }

  @Override
  public InSubqueryPredicateBuilder setValue(RowValue value) {
    // A RowValue of another implementation type fails here with ClassCastException.
    m_value = (RowValueImpl) value;
    return this;
  }

  @Override
  public InSubqueryPredicateBuilder setQuery(Query query) {
    m_query = (QueryImpl) query;
    return this;
  }

  @Override
  public InSubqueryPredicateBuilder setNotIn(boolean notIn) {
    m_notIn = notIn;
    return this;
  }

  @Override
  public InSubqueryPredicate build() {
    return new InSubqueryPredicateImpl(m_value, m_query, m_notIn);
  }

  private static class InSubqueryPredicateImpl extends SearchConditionImpl
    implements InSubqueryPredicate {
    private final RowValueImpl value;
    private final QueryImpl subquery;
    private final boolean notIn;

    /**
     * Same as the three-argument form with notIn false.
     */
    public InSubqueryPredicateImpl(RowValueImpl aValue,
      QueryImpl aSubquery) {
      this(aValue, aSubquery, false);
    }

    public InSubqueryPredicateImpl(RowValueImpl aValue,
      QueryImpl aSubquery, boolean isNotIn) {
      value = aValue;
      subquery = aSubquery;
      notIn = isNotIn;
    }

    @Override
    public void accept(SQLVisitor visitor) {
      // Walk order is the Before callback, the row value, the subquery, then
      // visitInSubqueryPredicate; null children are skipped.
      visitor.visitInSubqueryPredicateBefore(this);

      if (value != null) {
        value.accept(visitor);
      }

      if (subquery != null) {
        subquery.accept(visitor);
      }

      visitor.visitInSubqueryPredicate(this);
    }

    @Override
    public RowValue getValue() {
      return value;
    }

    @Override
    public Query getSubquery() {
      return subquery;
    }

    @Override
    public boolean isNotIn() {
      return notIn;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      value.toSqlTxt(expert, strBuf);
      if (notIn) {
        strBuf.append(" NOT");
      }
      strBuf.append(" IN ");
      // How the subquery text is written, including any surrounding brackets, is up to
      // SqlTextExpert.toSubquery.
      expert.toSubquery(subquery, strBuf);
    }

    @Override
    public boolean evaluate(HostVariableValues values, ResultSet rs)
      throws SQLException {
      // This node cannot be evaluated directly: it always throws, and supportsEvaluation reports
      // false.
      throw new SQLException("tmp");
    }

    @Override
    public boolean supportsEvaluation() {
      return false;
    }

  }
}
