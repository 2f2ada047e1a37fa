/*
 * Literal node for true or false; any token image other than exactly "true" becomes Boolean.FALSE.
 */
package com.sap.sql.sqlj.javac;

public class BooleanLiteralNode extends LiteralNode {
  
  final Boolean value;
  
  public BooleanLiteralNode(JavaParserImpl p, Token t) {
    super(p, t);
    if (t.image.equals("true"))
      value = Boolean.TRUE;
    else
      value = Boolean.FALSE;
  }
  
  public Object getValue() {
    return value;
  }
}
