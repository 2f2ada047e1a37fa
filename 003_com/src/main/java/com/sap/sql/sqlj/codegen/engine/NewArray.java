/*
 * Emits a fixed-length array creation, new T[n]. The size n starts at zero and grows by one with
 * each incrementSize call.
 */
package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

public class NewArray implements Expression {
  public NewArray(Type componentType) {
    m_componentType = componentType;
  }

  public void incrementSize() {
    ++m_size;
  }

  /**
   * The element type is printed by its name only, so the result has a single dimension.
   */
  public void stream(PrintWriter ps) throws IOException, CodegenException {
    ps.print("new ");
    ps.print(m_componentType.name());
    ps.print("[");
    ps.print(m_size);
    ps.print("]");
  }

  private Type m_componentType;
  private int m_size = 0;
}
