/*
 * Emits return, the streamed expression and a semicolon. Streaming an empty ObjectExpression
 * yields "return ;", which Java accepts as a bare return.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class ReturnStatement implements Statement {
  public ReturnStatement(Expression expr) {
    expr_ = expr;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    ps.print("return ");
    expr_.stream(ps);
    ps.println(";");
  }

  private Expression expr_;
}
