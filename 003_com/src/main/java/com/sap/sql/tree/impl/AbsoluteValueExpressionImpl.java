package com.sap.sql.tree.impl;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * A function with 1 parameter, calculating the absolute value of an expression.
 */
public class AbsoluteValueExpressionImpl extends ValueExpressionImpl implements
    AbsoluteValueExpression {
  private ValueExpressionImpl number;

  /**
   * Constructor ABS.
   *
   * @param number the number to calculate the absolute value from
   */
  @Deprecated
  public AbsoluteValueExpressionImpl(final ValueExpressionImpl number) {
    this(number, null);
  }

  /**
   * Constructor ABS.
   *
   * @param number the number to calculate the absolute value from
   * @param tokenPosition the token position
   */
  @Deprecated
  public AbsoluteValueExpressionImpl(final ValueExpressionImpl number, Position tokenPosition) {
    super(tokenPosition);
    // Both constructors end here, so a null operand is always rejected; the null check in accept
    // cannot trigger for instances built this way.
    if (null == number) {
      throw new IllegalArgumentException("number must not be null.");
    }
    this.number = number;
  }

  @Override
  public void accept(final SQLVisitor visitor) {
    // The visitor sees this node twice: the Before hook runs ahead of the operand's subtree, the
    // second call after it, so visitors get pre- and post-order events.
    visitor.visitAbsoluteValueExpressionBefore(this);
    if (number != null) {
      number.accept(visitor);
    }
    visitor.visitAbsoluteValueExpression(this);
  }

  @Override
  public ValueExpressionImpl getOperand() {
    return this.number;
  }
  
  @Override
  void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
    // Text rendering is left to the expert.
    expert.absoluteValueExpressionToText(this, strBuf);
  }
}
