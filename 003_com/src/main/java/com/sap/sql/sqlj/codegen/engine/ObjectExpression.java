/*
 * Prints an object's toString text verbatim as an expression. A null object prints nothing, while
 * the string "null" prints the literal.
 */
package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

public class ObjectExpression implements Expression {
  public ObjectExpression(Object expr) {
    expr_ = expr;
  }

  public ObjectExpression() {
    expr_ = null;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException {
    if (expr_ != null) {
      ps.print(expr_);
    }
  }

  public Object expr_;
}
