/*
 * Supplies the optional " = value" part of a declaration. The no-argument form prints nothing, and
 * NULL is a shared initializer that prints " = null".
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Constructs a field initializer.
 */
public class Initializer implements Streamable {
  public Initializer(Expression expr) {
    init_ = expr;
  }

  public Initializer(ArrayInit expr) {
    init_ = expr;
  }

  public Initializer() {
    init_ = null;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    // A null init_ means no initializer, so FieldDecl's default produces just the name.
    if (init_ != null) {
      ps.print(" = ");
      init_.stream(ps);
    }
  }

  private Streamable init_;
  public static final Initializer NULL = new Initializer(
      new ObjectExpression("null"));
}
