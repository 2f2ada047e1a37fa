/*
 * Tree node for the square root of one operand. accept calls the visitor's before hook, then
 * visits the operand if it is set, then calls the after hook. toSqlTxt delegates rendering to
 * SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SquareRootExpression;

public class SquareRootExpressionIml extends ValueExpressionImpl implements SquareRootExpression {

  private ValueExpressionImpl number;
  
  public SquareRootExpressionIml(ValueExpressionImpl number) {
    // With no position given, the position is null.
    this(number, null);
  }

  public SquareRootExpressionIml(ValueExpressionImpl number, Position position) {
    super(position);
    this.number = number;
  }

  
  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitSquareRootExpressionBefore(this);
    // A null operand is skipped, so the visitor still gets both hooks.
    if (number != null) {
      number.accept(visitor);
    }
    visitor.visitSquareRootExpression(this);
  }
  
  @Override
  public ValueExpressionImpl getOperand() {
    return number;
  }
  

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.squareRootExpressionToText(this, strBuf);
  }

}
