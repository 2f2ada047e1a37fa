/*
 * Types binary operators that need boolean operands: boolean on both sides gives boolean;
 * otherwise error 19 is reported and null returned.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Binary operators with boolean operands.
 */
public class BooleanOperatorNode extends BinaryOperatorNode {
  
  
  public BooleanOperatorNode(JavaParserImpl p, ExpressionNode e1, Token t, ExpressionNode e2) {
    super(p, e1, t, e2);
  }
  
  final JSClass getType() {
    
    if (operand1.isBooleanType() && operand2.isBooleanType())
      return JSClass.boolean_TYPE;
    
    // error
    Error(19);
    return null;
  }
}
