/*
 * Shared base for two-operand expressions: it holds both operands and the operator's text,
 * rebuilds the source text left to right, and passes scope changes to both operands.
 */
package com.sap.sql.sqlj.javac;

public abstract class BinaryOperatorNode extends ExpressionNode {
  
  ExpressionNode operand1;
  String operatorText;
  ExpressionNode operand2;
  
  
  BinaryOperatorNode(JavaParserImpl p, ExpressionNode e1, Token t, ExpressionNode e2) {
    super(p);
    operand1 = e1;
    operatorText = t.getText();
    operand2 = e2;
  }
  
  /**
   * Only the operator's text is kept from its token, so the node reports the position where its
   * left operand starts.
   */
  int getRow() {
    return operand1.getRow();
  }
  
  int getColumn() {
    return operand1.getColumn();
  }
  
  public final void getTextTo(StringBuffer b) {
    operand1.getTextTo(b);
    b.append(operatorText);
    operand2.getTextTo(b);
  }
  
  void scopeChanged() {
    operand1.setScope(getScope());
    operand2.setScope(getScope());
  }
}
