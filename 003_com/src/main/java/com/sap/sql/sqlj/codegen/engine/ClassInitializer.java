/*
 * Emits an initializer block: an optional static keyword, then braces on their own lines around
 * the added statements.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class ClassInitializer implements BodyDecl {
  public ClassInitializer(boolean isStatic) {
    isStatic_ = isStatic;
  }

  public void addStatement(Statement stmt) {
    statements_.addElement(stmt);
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    if (isStatic_) {
      ps.print("static ");
    }
    // The brace lines are printed no matter how many statements were added, so an initializer with
    // none still yields an empty block.
    ps.println("{");
    statements_.stream(ps);
    ps.println("}");
  }

  private StreamableVector statements_ = new StreamableVector(2);
  private boolean isStatic_;
}
