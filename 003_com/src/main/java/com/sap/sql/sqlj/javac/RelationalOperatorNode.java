/*
 * Types a relational comparison. If both operands are numeric the result is boolean, otherwise it
 * raises error 20 and yields null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class RelationalOperatorNode extends BinaryOperatorNode
{
  public RelationalOperatorNode ( 
    JavaParserImpl p,
    ExpressionNode e1, 
    Token t, 
    ExpressionNode e2 )
  {
    super ( p, e1, t, e2 );
  }

  JSClass getType()
  { 
    if ( operand1.isNumericType() && operand2.isNumericType() )
      return JSClass.boolean_TYPE;
    
    // relational operators need numeric operands
    Error ( 20 );
    // Null tells callers the type is invalid, since the error has already been raised through
    // Error.
    return null;
  }

}
