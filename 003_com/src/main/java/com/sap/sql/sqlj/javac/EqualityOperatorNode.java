/*
 * Types == and !=: an unresolved operand gives null, two numeric or two boolean operands give
 * boolean, and two references give boolean.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Operators == !=
 */
public class EqualityOperatorNode extends RelationalOperatorNode {
  
  
  public EqualityOperatorNode(JavaParserImpl p, ExpressionNode e1, Token t, ExpressionNode e2) {
    super(p, e1, t, e2);
  }
  
  final JSClass getType() {
    
    if (operand1.getType() == null || operand2.getType() == null) {
      // Neither side can be classified without a type, so no further check runs and no new error
      // is reported.
      return null;
    }
    else if (operand1.isNumericType() && operand2.isNumericType()) {
      return JSClass.boolean_TYPE;
    }
    else if (operand1.isBooleanType() && operand2.isBooleanType()) {
      return JSClass.boolean_TYPE;
    }
    else if (operand1.isPrimitiveType() || operand2.isPrimitiveType()) {
      // error: can't compare object and primitive type
      Error(17);
      return null;
    }
    
    return JSClass.boolean_TYPE;
  }
}
