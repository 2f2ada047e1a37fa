/*
 * Abstract base for literals that only forwards the source position to ValueExpression.
 */
package com.sap.sql.tree;

public abstract class Literal extends ValueExpression {

  Literal( Position aPosition ) {
    super(aPosition);
  }

}
