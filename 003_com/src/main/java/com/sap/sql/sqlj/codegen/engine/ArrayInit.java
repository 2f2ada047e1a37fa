/*
 * Builds the source text of a Java array initializer. It is a brace-wrapped list of element
 * expressions or nested ArrayInit instances, optionally preceded by new and an array type so that
 * it can stand as an expression.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class ArrayInit implements Streamable, Expression {
  public ArrayInit() {
  }

  public ArrayInit(Type arrayType) {
    this();
    arrayType_ = arrayType;
  }

  public void addInit(Expression expr) {
    inits_.addElement(expr);
  }

  public void addInit(ArrayInit expr) {
    inits_.addElement(expr);
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    // Without a type, the output is a bare brace list, which Java accepts only where an
    // initializer is allowed, such as a field declaration.
    if (arrayType_ != null) {
      ps.print("new ");
      arrayType_.stream(ps);
      ps.print(" ");
    }
    ps.print("{");
    inits_.stream(ps);
    ps.print("}");
  }

  private Type arrayType_;
  private StreamableVector inits_ = new StreamableVector("\n", ",\n", "\n");
}
