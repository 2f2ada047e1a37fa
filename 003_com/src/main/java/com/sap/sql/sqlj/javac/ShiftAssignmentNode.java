/*
 * Types a shift assignment. The superclass checks that both operands are integral, and the result
 * is the left operand's own type, not the promoted one.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class ShiftAssignmentNode extends ShiftOperatorNode
{
  ShiftAssignmentNode ( 
    JavaParserImpl p,
    ExpressionNode e1, 
    Token t, 
    ExpressionNode e2 )
  {
    super ( p, e1, t, e2 );
  }

  JSClass getType()
  { 
    // A null from the superclass means the integral check failed and its error was already raised.
    if ( super.getType() == null )
      return null;
    return operand1.getType(); 
  }

}
