package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * An expression node for a place where a syntax error occurred.
 * The error message is reported once, when the type of the expression
 * is first requested.
 */
public class ErrorNode extends ExpressionNode {
  
  private String errorMessage;
  
  ErrorNode(JavaParserImpl p, String s) {
    super(p);
    errorMessage = s;
  }
  
  int getRow() {
    return 0;
  }
  
  int getColumn() {
    return 0;
  }
  
  /**
   * The message is cleared after the first report, so repeated type queries report it only once;
   * the type is always null.
   */
  JSClass getType() {
    if (errorMessage != null) {
      Error(errorMessage);
      errorMessage = null;
    }
    return null;
  }
  
  public final void getTextTo(StringBuffer b) {
    // ignore
  }
  
  void scopeChanged() {
  }
}
