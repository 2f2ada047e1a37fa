/*
 * Types compound bitwise assignments: the operand check comes from BitwiseOperatorNode, but the
 * result is the left operand's type rather than the promoted type.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * Bitwise compound assignment operators.
 */
public class BitwiseAssignmentNode extends BitwiseOperatorNode {
  
  
  BitwiseAssignmentNode(JavaParserImpl p, ExpressionNode e1, Token t, ExpressionNode e2) {
    super(p, e1, t, e2);
  }
  
  JSClass getType() {
    // A null here means the inherited check found unsuitable operands.
    if (super.getType() == null)
      return null;
    
    return operand1.getType();
  }
}
