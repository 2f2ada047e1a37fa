/*
 * Represents an expression made of two tokens. It keeps their joined text, the second token's
 * type, and the first token's position for errors.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class NewPrimitiveNode extends ExpressionNode
{
  String text;
  JSClass type;
  int row;
  int col;

  NewPrimitiveNode ( JavaParserImpl p, Token t1, Token t2 )
  {
    super (p);
    // Both token texts are joined with no separator, so getTextTo writes them back exactly as
    // stored.
    text = t1.getText() + t2.getText();
    type = t2.getType();
    row = t1.beginLine;
    col = t1.beginColumn;
  }

  int getRow()
  { return row; }
  int getColumn()
  { return col; }

  JSClass getType() 
  { return type; }

  public final void getTextTo ( StringBuffer b )
  { b.append ( text ); }
 
  void scopeChanged()
  {  }
  
}
