package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * method call expression
 */

public class MethodInvocationNode extends ExpressionNode {
  /**
   * create method call
   */
  MethodInvocationNode(JavaParserImpl p, ExpressionNode e, ArgumentListNode a) {
    super(p);
    baseObject = e;
    argumentList = a;
  }

  /**
   * row where method call begins
   */
  int getRow() {
    return baseObject.getRow();
  }

  /**
   * column where method call begins
   */
  int getColumn() {
    return baseObject.getColumn();
  }

  /**
   * put out expression and arguments
   */
  public final void getTextTo(StringBuffer b) {
    baseObject.getTextTo(b);
    argumentList.getTextTo(b);
  }

  /**
   * pass scope on to expression and arguments
   */
  void scopeChanged() {
    baseObject.setScope(getScope());
    argumentList.setScope(getScope());
  }

  /**
   * compute result type of method call
   * @return result type
   */
  JSClass getType() {
    // The type is cached once found; a null result is looked up again on every call.
    if (type == null) {
      type = baseObject.lookupMethod(argumentList);
    }
    return type;
  }

  private ExpressionNode baseObject;
  private ArgumentListNode argumentList;
  private JSClass type;
}
