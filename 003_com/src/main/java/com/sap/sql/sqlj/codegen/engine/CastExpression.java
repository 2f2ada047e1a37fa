/*
 * Wraps an expression in a cast to a target type, but emits the bare expression when the source
 * type equals the target. For example, expression x with a target named String prints
 * ((String)(x)).
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class CastExpression implements Expression {
  public CastExpression(Expression expr, Type exprType, Type newType) {
    expr_ = expr;
    exprType_ = exprType;
    newType_ = newType;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    if (!exprType_.equals(newType_)) {
      ps.print("((" + newType_.name() + ")(");
    }
    expr_.stream(ps);
    if (!exprType_.equals(newType_)) {
      ps.print("))");
    }
  }

  Expression expr_;
  Type exprType_;
  Type newType_;
}
