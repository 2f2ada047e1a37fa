/*
 * Types the bitwise and shift operators: two boolean operands give boolean, two integral operands
 * give their binary numeric promotion, and any other pair reports error 18 and yields null.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Operators & ^ | << >> >>>
 */
public class BitwiseOperatorNode extends BinaryOperatorNode {
  
  
  public BitwiseOperatorNode(JavaParserImpl p, ExpressionNode e1, Token t, ExpressionNode e2) {
    super(p, e1, t, e2);
  }
  
  JSClass getType() {
    if (operand1.isBooleanType() && operand2.isBooleanType())
      return JSClass.boolean_TYPE;
    else if (operand1.isIntegralType() && operand2.isIntegralType())
      return operand1.getType().promoteBinaryNumeric(operand2.getType());
    
    // error
    Error(18);
    return null;
  }
}
