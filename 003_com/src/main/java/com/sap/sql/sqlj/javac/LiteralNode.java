package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Literal expression abstract class
 */

public abstract class LiteralNode extends ExpressionNode {
  /**
   * create new literal expression
   */
  public LiteralNode(JavaParserImpl p, Token t) {
    super(p);
    // The text, position and type are fixed by the token; value starts null and is left to
    // subclasses.
    text = t.getText();
    type = t.getType();
    value = null;
    image = t.image;
    row = t.beginLine;
    col = t.beginColumn;
  }

  /**
   * row where literal begins
   */
  final int getRow() {
    return row;
  }

  /**
   * column where literal begins
   */
  final int getColumn() {
    return col;
  }


  /**
   * change in scope: do nothing.
   */
  final void scopeChanged() {
  }

  /**
   * put out literal text
   */
  public final void getTextTo(StringBuffer b) {
    b.append(text);
  }

  /**
   * compute type of expression
   * @return type of expression
   */
  final JSClass getType() {
    return type;
  }
    
  /**
   * compute value of expression
   * @return value of expression
   */
  public abstract Object getValue();

  String  text;
  JSClass type;
  Object  value;
  String  image;
  int     row;
  int     col;
}
