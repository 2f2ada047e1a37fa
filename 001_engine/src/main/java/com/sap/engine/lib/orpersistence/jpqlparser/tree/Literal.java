/*
 * Holds a literal's text as an unparsed String together with its Type, and prints it in query
 * syntax.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

/**
 * Literal value.
 */
public class Literal extends Expression {

  String value;

  public Literal(String value, Type type) {
    // Leaves the position and error collector null.
    this(value, type, null, null);
  }
  
  public Literal(String value, Type type, Position pos, ErrorCollector ec) {
    super(type, pos, ec);
    this.value = value;
  }
  
  public boolean isLiteral() {
    return true;
  }

  public String getValue() {
    return value;
  }
  
  public String toString() {
    // Only a literal whose type is exactly Type.STRING gets quotes: value abc prints as 'abc',
    // while a number prints bare.
    return type == Type.STRING? "'" + value + "'" : value;
  }
  
}
