/*
 * Represents a named query parameter; toString renders a parameter named id as :id.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class NamedInputParameter extends InputParameter {

  private String name;

  public NamedInputParameter(String name, Position pos, ErrorCollector ec) {
    super(null, pos, ec);
    // The superclass receives a null type, so the type is set here to Type.UNKNOWN.
    type = Type.UNKNOWN;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getParameterType() {
    return 1;
  }

  public String toString() {
    return ":" + name;
  }
  
  public boolean isNamedInputParameter() {
    return true;
  }
}
