package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * unary !
 */

public class NegationOperatorNode extends UnaryOperatorNode {
  /**
   * create !
   */
  NegationOperatorNode(JavaParserImpl p, Token t, ExpressionNode e) {
    super(p, t, e);
  }
  
  /**
   * compute result type of operation
   * @return static result type
   */
  JSClass getType() {
    // A non-boolean operand reports error 32 and gives null, which callers must handle.
    if (operand.isBooleanType()) {
      return JSClass.boolean_TYPE;
    } else {
      Error(32);
      return null;
    }
  }
}
