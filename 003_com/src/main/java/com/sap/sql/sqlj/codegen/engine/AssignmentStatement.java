/*
 * Emits a Java assignment statement by streaming the left expression, " = ", the right expression,
 * and then a semicolon with a newline.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class AssignmentStatement implements Statement {
  public AssignmentStatement(Expression lhs, Expression rhs) {
    lhs_ = lhs;
    rhs_ = rhs;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    lhs_.stream(ps);
    ps.print(" = ");
    rhs_.stream(ps);
    ps.println(";");
  }

  private Expression lhs_;
  private Expression rhs_;
}
