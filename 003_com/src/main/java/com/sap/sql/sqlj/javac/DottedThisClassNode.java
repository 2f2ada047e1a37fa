/*
 * Field-access node whose type is the type of its base expression; it is never a left-hand side,
 * so it is never assignable.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class DottedThisClassNode extends FieldAccessExpression {
  
  DottedThisClassNode(JavaParserImpl p,
                      ExpressionNode e,
                      Token t, SimpleNameNode n
                      ) {
   super(p, e, t, n);
  }
  
  JSClass getType() {
    return getBaseObject().getType();
  }
  
  boolean isLeftHandSide() {
    return false;
  }
}
