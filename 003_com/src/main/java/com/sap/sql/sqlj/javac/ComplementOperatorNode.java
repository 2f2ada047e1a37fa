/*
 * Types the ~ operator: an integral operand gives its unary numeric promotion; any other operand
 * reports error 21 and yields null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Operator ~
 */
public class ComplementOperatorNode extends UnaryOperatorNode {
  
  ComplementOperatorNode(JavaParserImpl p, Token t, ExpressionNode e) {
    super(p, t, e);
  }
  
  JSClass getType() {
    
    if (operand.isIntegralType())
      return operand.getType().promoteUnaryNumeric();
    
    // err
    Error(21);
    return null;
  }
}
