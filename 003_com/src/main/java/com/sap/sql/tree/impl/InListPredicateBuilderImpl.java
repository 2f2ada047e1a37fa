/*
 * Builds IN-list predicates of the form value [NOT] IN (e1,...,en) for the SQL tree. The builder
 * collects the tested expression, the expression list and the negation flag through chainable
 * setters. build() passes the current values to a nested predicate node. That node walks its
 * children for a visitor and renders them as SQL text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.InListPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

final class InListPredicateBuilderImpl implements InListPredicateBuilder {

  private ValueExpressionImpl m_value;
  private ValueExpressionImpl[] m_valueList;
  private boolean m_notIn;

  /**
   * The constructor goes through the public setters, so the same casts apply to these arguments;
   * the NOT flag stays false until setNotIn is called.
   */
  InListPredicateBuilderImpl(ValueExpression value, ValueExpression[] valueList) {
    setValue(value);
    setValueList(valueList);
  }

  @Override
  public InListPredicateBuilder setValue(ValueExpression value) {
    // A ValueExpression that is not a ValueExpressionImpl fails here with ClassCastException; the
    // node calls toSqlTxt and accept on the impl type.
    m_value = (ValueExpressionImpl) value;
    return this;
  }

  @Override
  public InListPredicateBuilder setValueList(ValueExpression[] valueList) {
    m_valueList = ValueExpressionImpl.castArray(valueList);
    return this;
  }

  @Override
  public InListPredicateBuilder setNotIn(boolean notIn) {
    m_notIn = notIn;
    return this;
  }

  @Override
  public InListPredicate build() {
    // Each call creates a new node from the fields as they stand, so the builder can be changed
    // and built again; the list array held in the field is handed to the node directly.
    return new InListPredicateImpl(m_value, m_valueList, m_notIn);
  }

  private static class InListPredicateImpl extends SearchConditionImpl implements InListPredicate {
    private ValueExpressionImpl value;
    private ValueExpressionImpl[] valueList;
    private boolean notIn = false;

    public InListPredicateImpl(ValueExpressionImpl aValue,
      ValueExpressionImpl[] aValueList, boolean isNotIn) {
      value = aValue;
      valueList = aValueList;
      notIn = isNotIn;
    }

    @Override
    public void accept(SQLVisitor visitor) {
      // Visiting order is the Before callback, then the tested value, then each list element in
      // index order, then visitInListPredicate; null value or null entries are skipped rather than
      // visited.
      visitor.visitInListPredicateBefore(this);

      if (value != null) {
        value.accept(visitor);
      }

      if (valueList != null) {
        for (int i = 0; i < valueList.length; ++i) {
          if (valueList[i] != null) {
            valueList[i].accept(visitor);
          }
        }
      }

      visitor.visitInListPredicate(this);
    }

    @Override
    public ValueExpression getValue() {
      return value;
    }

    @Override
    public ValueExpression[] getValueList() {
      return valueList;
    }

    @Override
    public boolean isNotIn() {
      return notIn;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      // With children rendering as x, 1 and 2 and notIn set, this writes x NOT IN (1,2); with a
      // null or empty list nothing follows the trailing IN and its space.
      value.toSqlTxt(expert, strBuf);
      if (notIn) {
        strBuf.append(" NOT");
      }
      strBuf.append(" IN ");
      if (valueList != null && valueList.length > 0) {
        strBuf.append("(");
        valueList[0].toSqlTxt(expert, strBuf);
        for (int expr_i = 1; expr_i < valueList.length; expr_i++) {
          strBuf.append(",");
          valueList[expr_i].toSqlTxt(expert, strBuf);
        }
        strBuf.append(")");
      }
    }

    @Override
    public boolean evaluate(HostVariableValues values, ResultSet rs)
      throws SQLException {
      // Evaluation against host variable values and a result set is not offered by this node: it
      // always throws, matching supportsEvaluation returning false.
      throw new SQLException("tmp");
    }

    @Override
    public boolean supportsEvaluation() {
      return false;
    }
  }
}
