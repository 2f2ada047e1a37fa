package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Encapsulates a name and a type.
 * The result of this class' stream method will be the type, followed by
 * the name associated with it.
 */
public class NamedType implements Streamable {
  /**
   * The type is streamed directly before the name with nothing between, so the type must supply
   * its own trailing space.
   */
  public NamedType(Type type, String name) {
    type_ = type;
    name_ = name;
  }

  public NamedType() {
    this(Type.EMPTY, "");
  }

  public void type(Type type) {
    type_ = type;
  }

  public void name(String name) {
    name_ = name;
  }

  public String name() {
    return name_;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException {
    type_.stream(ps);
    ps.print(name_);
  }

  private Type type_;
  private String name_;
}
