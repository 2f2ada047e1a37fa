/*
 * Wraps one operand as a length node that carries no source position, since it passes null to
 * super. It visits its operand between the visitor callbacks and leaves the SQL spelling to the
 * expert's lengthExpressionToText.
 */
package com.sap.sql.tree;

public class LengthExpression extends ValueExpression {

  private ValueExpression string;

  public LengthExpression( ValueExpression string ) {
    super(null);
    this.string = string;
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitLengthExpressionBefore(this);
    if ( this.string != null ) {
      this.string.accept(visitor);
    }
    visitor.visitLengthExpression(this);
  }

  public ValueExpression getOperand() {
    return this.string;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    expert.lengthExpressionToText(this, strBuf);
  }

}
