/*
 * Abstract base for query nodes, which are also value expressions.
 */
package com.sap.sql.tree;

public abstract class Query extends ValueExpression {

  Query(Position position) {
    super(position);
  }
}
