package com.sap.sql.tree;

/**
 * This class represents all kind of value expressions that can be
 * used within an SQL statement.
 */
public abstract class ValueExpression extends RowValueElement {

  // constructors

  /**
   * Creates a new expresssion with the given position.
   */
  ValueExpression(Position position) {
    // Package-private, so only classes in this package can derive expressions.
    super(position);
  } 

}
