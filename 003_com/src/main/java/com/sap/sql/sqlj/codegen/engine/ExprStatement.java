package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * A statement which executes an expression and discards the result.
 */
public class ExprStatement implements Statement {
  public ExprStatement(Expression stmt) {
    stmt_ = stmt;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    stmt_.stream(ps);
    ps.println(";");
  }

  private Expression stmt_;
}
