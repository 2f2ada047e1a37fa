/*
 * Builds concatenation nodes from value expressions and an optional token position. setOperands
 * converts the operands to the implementation type through ValueExpressionImpl.castArray. build
 * wraps the current array in a ConcatenationExpressionImpl, which visits each operand and leaves
 * the SQL text to the SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.ConcatenationExpressionBuilder;

/**
 * Implementation of <code>ConcatenationExpressionBuilder</code>.
 */
final class ConcatenationExpressionBuilderImpl
  implements ConcatenationExpressionBuilder {

  /**
   * Extension of {@link ValueExpressionImpl} representing a
   * concatenation.
   */
  private static class ConcatenationExpressionImpl
    extends ValueExpressionImpl
    implements ConcatenationExpression
  {

    private ValueExpressionImpl[] operands;


    /**
     * @param operands Operands of the concatenation.
     * @param tokenPos Position of the token describing the concatenation.
     * The argument may be <code>null</code>.
     */
    private ConcatenationExpressionImpl(ValueExpressionImpl[] operands,
                                        Position tokenPos)
    {
      super(tokenPos);
      this.operands = operands;
    }


    /**
     * Calls the before callback, then each non-null operand in order, then the after callback. A
     * null array produces only the two callbacks.
     */
    public void accept(SQLVisitor visitor)
    {
      visitor.visitConcatenationExpressionBefore(this);
      if (this.operands != null) {
        ValueExpressionImpl operand;
        for (int i = 0; i < operands.length; i++) {
          operand = this.operands[i];
          if (operand != null) {
            operand.accept(visitor);
          }
        }
      }
      visitor.visitConcatenationExpression(this);
    }


    /**
     * Returns the stored array itself, so a caller that writes into it changes this node.
     */
    public ValueExpressionImpl[] getOperands()
    {
      return operands;
    }


    /**
     * The expert decides the concatenation syntax and reads the operands from this node.
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
      expert.concatenationExpressionToText(this, strBuf);
    }

  }


  private Position m_position;

  private ValueExpressionImpl[] m_operands;


  ConcatenationExpressionBuilderImpl(ValueExpression[] operands)
  {
    super();
    // The constructor sets only the operands. The position stays null until setTokenPosition is
    // called, and the node accepts a null position.
    setOperands(operands);
  }


  public ConcatenationExpressionBuilder setTokenPosition(Position tokenPos)
  {
    m_position = tokenPos;
    return this;
  }

  public ConcatenationExpressionBuilder setOperands(ValueExpression... operands)
  {
    m_operands = ValueExpressionImpl.castArray(operands);
    return this;
  }

  public ConcatenationExpression build()
  {
    return new ConcatenationExpressionImpl(m_operands, m_position);
  }

}
