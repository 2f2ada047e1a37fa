/*
 * Models the null literal, whose value is null whatever the token image holds.
 */
package com.sap.sql.sqlj.javac;

public class NullLiteralNode extends LiteralNode
{
  public NullLiteralNode ( JavaParserImpl p, Token t )
  {
    super ( p, t );
  }
  
  Object computeValue ( String s )
  { return null; }

  public Object getValue()
  { return computeValue ( image ); }
  
}
