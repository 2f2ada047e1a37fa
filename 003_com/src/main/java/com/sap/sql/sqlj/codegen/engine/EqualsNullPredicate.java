/*
 * Emits a null test for an expression, such as x == null; no parentheses are added around the
 * argument or the result.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class EqualsNullPredicate implements Expression {
  public EqualsNullPredicate(Expression argument) {
    argument_ = argument;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    argument_.stream(ps);
    ps.print(" == null");
  }

  private Expression argument_;
}
