/*
 * Node for a parenthesised expression: it keeps both bracket texts to reproduce the source, takes
 * its type directly from the inner expression, and forwards scope changes to it.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * ( expression )
 */
public class BracketedExpressionNode extends ExpressionNode {
  
  
  String lBracketText;
  ExpressionNode operand;
  String rBracketText;
  
  /**
   * Position of the opening bracket, so errors on this node point at the bracket and not at the
   * inner expression.
   */
  int row;
  int col;
  
  
  BracketedExpressionNode(JavaParserImpl p, Token t1, ExpressionNode e, Token t2) {
    super(p);
    lBracketText = t1.getText();
    operand = e;
    rBracketText = t2.getText();
    
    row = t1.beginLine;
    col = t1.beginColumn;
  }
  
  int getRow() {
    return row;
  }
  
  int getColumn() {
    return col;
  }
  
  public final void getTextTo(StringBuffer b) {
    b.append(lBracketText);
    operand.getTextTo(b);
    b.append(rBracketText);
  }
  
  void scopeChanged() {
    operand.setScope(getScope());
  }
  
  JSClass getType() {
    return operand.getType();
  }
}
