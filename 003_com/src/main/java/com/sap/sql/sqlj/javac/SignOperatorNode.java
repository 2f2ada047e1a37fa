/*
 * Types unary plus or minus. A numeric operand yields its promoted type, and any other operand
 * raises error 34 and yields null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class SignOperatorNode extends UnaryOperatorNode
{
  SignOperatorNode ( JavaParserImpl p, Token t, ExpressionNode e )
  {
    super ( p, t, e ); 
  }

  JSClass getType()
  {
    if ( operand.isNumericType() )
    return operand.getType().promoteUnaryNumeric();
    
    // unary sign needs a numeric operand
    Error ( 34 );
    return null;
  }

}
