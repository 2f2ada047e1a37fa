/*
 * Tree node for a substring operation over a string, a start and a length expression. accept
 * visits them in that order between the before and after callbacks, and the SQL text comes from
 * the SqlTextExpert.
 */
package com.sap.sql.tree;

public class SubstringExpression extends ValueExpression {

  // instance variables

  private ValueExpression string;
  private ValueExpression start;
  private ValueExpression length;

  public SubstringExpression (ValueExpression string,
                                      ValueExpression start,
                                      ValueExpression length) {
    // No source position is passed to the superclass.
    super(null);
    this.string = string;
    this.start  = start;
    this.length = length;
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitSubstringExpressionBefore(this);
    // Each operand is checked separately, so any null operand is skipped without ending the
    // traversal.
    if (string != null) {
      string.accept(visitor);
    }
    if (start != null) {
      start.accept(visitor);
    }
    if (length != null) {
      length.accept(visitor);
    }
    visitor.visitSubstringExpression(this);
  }

  /**
   * The operand getters map by position: first is the string, second the start, third the length.
   */
  public ValueExpression getFirstOperand() {
    return string;
  }

  public ValueExpression getSecondOperand() {
    return start;
  }

  public ValueExpression getThirdOperand() {
    return length;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.substringExpressionToText(this, strBuf);
  }

}
