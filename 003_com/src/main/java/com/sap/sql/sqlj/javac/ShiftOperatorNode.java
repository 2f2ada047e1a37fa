/*
 * Types a shift expression. Both operands must be integral, and the result is the left operand's
 * type after unary promotion. Otherwise it raises error 33 and returns null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class ShiftOperatorNode extends BinaryOperatorNode
{
  public ShiftOperatorNode ( 
    JavaParserImpl p,
    ExpressionNode e1, 
    Token t, 
    ExpressionNode e2 )
  {
    super ( p, e1, t, e2 );
  }

  JSClass getType()
  { 
    if ( operand1.isIntegralType() && operand2.isIntegralType() )
      return operand1.getType().promoteUnaryNumeric();

    // shift operators need integral operands
    Error ( 33 );
    return null;
  }

}
