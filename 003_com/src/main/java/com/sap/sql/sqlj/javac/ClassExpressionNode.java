/*
 * Node for a class literal: its type is always Class, it has no child nodes to rescope, and it
 * keeps the type name and the dot and class tokens for text output.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * typename . class
 */
public class ClassExpressionNode extends ExpressionNode {
  
  String typename;
  String dotclass;
  
  int row;
  int col;
  
  ClassExpressionNode(JavaParserImpl p, String s, Token t1, Token t2) {
    super(p);
    StringBuffer b = new StringBuffer();
    typename = s;
    t1.getTextTo(b);
    t2.getTextTo(b);
    dotclass = b.toString();
    
    row = t1.beginLine;
    // Position comes from the first token, since the type name arrives as a plain string with no
    // position.
    col = t1.beginColumn;
  }
  
  int getRow() {
    return row;
  }
  
  int getColumn() {
    return col;
  }
  
  public final void getTextTo(StringBuffer b) {
    // Spaces around the type name keep it apart from neighbouring tokens in the regenerated text.
    b.append(" "+typename+" ");
    b.append(dotclass);
  }
  
  void scopeChanged() {
  }
  
  JSClass getType() {
    return JSClass.Class_TYPE;
  }
}
