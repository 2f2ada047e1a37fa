/*
 * Represents the NULL keyword as an expression of a caller-given type, with no position or error
 * collector.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * NULL keyword in ejbql.
 */
public class NullExpression extends Expression {

  public NullExpression(Type type) {
    super(type, null, null);
  }
  
  
  public boolean isNullExpression() {
    return true;
  }

  public String toString() {
    return "NULL";
  }

}
