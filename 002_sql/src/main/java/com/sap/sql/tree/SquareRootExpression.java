/*
 * Tree node for a square-root operation on one operand; accept visits the operand between the
 * before and after callbacks, and the SQL text comes wholly from the SqlTextExpert.
 */
package com.sap.sql.tree;

public class SquareRootExpression extends ValueExpression {

  // instance variables

  private ValueExpression number;

  public SquareRootExpression (ValueExpression number) {
    // No source position is passed to the superclass.
    super(null);
    this.number = number;
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitSquareRootExpressionBefore(this);
    if (number != null) number.accept(visitor);
    visitor.visitSquareRootExpression(this);
  }

  public ValueExpression getOperand() {
    return number;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.squareRootExpressionToText(this, strBuf);
  }

}
