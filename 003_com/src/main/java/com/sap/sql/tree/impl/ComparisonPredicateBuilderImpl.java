package com.sap.sql.tree.impl;

import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.ComparisonPredicateBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Comparative predicate, e.g. <code>1 = 3</code>.
 */
final class ComparisonPredicateBuilderImpl implements ComparisonPredicateBuilder {

  /**
   * A predicate with a binary comparison operator, e.g. <code>1 &lt;&gt; 3</code>.
   */
  private static class ComparisonPredicateImpl extends SearchConditionImpl
    implements ComparisonPredicate {

    /**
     * Constructor.
     * @param leftOperand Left operand of the predicate.
     * @param comparisonOperator Not <code>null</code>.
     * @param rightOperand Right operand of the predicate.
     */
    public ComparisonPredicateImpl(RowValueImpl leftOperand,
                                   ComparisonOperator comparisonOperator,
                                   RowValueImpl rightOperand) {
      super();
      this.leftOperand = leftOperand;
      this.comparisonOperator = comparisonOperator;
      this.rightOperand = rightOperand;
    }

    private final RowValueImpl leftOperand;

    private final ComparisonOperator comparisonOperator;

    private final RowValueImpl rightOperand;

    public void accept(SQLVisitor visitor) {
      visitor.visitComparisonPredicateBefore(this);

      if (this.leftOperand != null) {
        this.leftOperand.accept(visitor);
      }

      if (this.rightOperand != null) {
        this.rightOperand.accept(visitor);
      }

      visitor.visitComparisonPredicate(this);
    }

    public RowValue getLeftOperand() {
      return this.leftOperand;
    }
    
    public ComparisonOperator getComparisonOperator() {
      return this.comparisonOperator;
    }
    
    public RowValue getRightOperand() {
      return this.rightOperand;
    }

    /**
     * Relies on the declaration order of the enum: the first constant gives 1, the second gives 2,
     * and so on. Reordering the constants changes these codes.
     */
    @Deprecated
    public int getOperator()
    {
      // integer value of the enum instance ordinal plus 1
      return this.getComparisonOperator().ordinal() + 1;
    }

    /**
     * Always throws, consistent with supportsEvaluation returning false; callers should check
     * supportsEvaluation first.
     */
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException
    {
      throw new SQLException("tmp");
    }

    public boolean supportsEvaluation() {
      return false;
    }

    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
      // Query operands go through the expert's subquery rendering instead of plain text. Operands
      // must be non-null here, even though accept tolerates null.
      if (leftOperand instanceof Query) {
        expert.toSubquery((QueryImpl)leftOperand, strBuf);
      } else {
        leftOperand.toSqlTxt(expert, strBuf);
      }
      strBuf.append(' ');
      strBuf.append(comparisonOperator.getText());
      strBuf.append(' ');
      if (rightOperand instanceof Query) {
        expert.toSubquery((QueryImpl)rightOperand, strBuf);
      } else {
        rightOperand.toSqlTxt(expert, strBuf);
      }
    }

  }

  /**
   * <code>ComparisonOperator</code> between both operands.
   */
  private ComparisonOperator m_operator;

  /**
   * Left operand of the <code>ComparisonPredicate</code> to be built.
   */
  private RowValueImpl m_leftOperand;

  /**
   * Right operand of the <code>ComparisonPredicate</code> to be built.
   */
  private RowValueImpl m_rightOperand;


  /**
   * Constructor.
   * 
   * @param leftOperand Left operand of the predicate.
   * @param operator Not <code>null</code>.
   * @param rightOperand Right operand of the predicate.
   */
  ComparisonPredicateBuilderImpl(RowValue leftOperand,
                                 ComparisonOperator operator,
                                 RowValue rightOperand) {
    super();
    // Setter order matters only for exceptions: a null operator throws after the left operand is
    // already stored.
    setLeftOperand(leftOperand);
    setOperator(operator);
    setRightOperand(rightOperand);
  }


  public ComparisonPredicateBuilder setLeftOperand(RowValue leftOperand) {
    m_leftOperand = (RowValueImpl) leftOperand;
    return this;
  }


  /**
   * Only the operator is mandatory; either operand may be null until rendering.
   */
  public ComparisonPredicateBuilder setOperator(ComparisonOperator operator) {
    if (null == operator) {
      throw new IllegalArgumentException(
        "operator must not be null.");
    }
    m_operator = operator;
    return this;
  }


  public ComparisonPredicateBuilder setRightOperand(RowValue rightOperand) {
    m_rightOperand = (RowValueImpl) rightOperand;
    return this;
  }


  public ComparisonPredicate build() {
    return new ComparisonPredicateImpl(m_leftOperand,
                                       m_operator,
                                       m_rightOperand);
  }

}
