package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;

/**
 * Fluent Builder for a 'TrimExpression'.
 *
 * @see TrimExpression
 */
public interface TrimExpressionBuilder {

  /**
   * Sets the token position for the trim expression.
   *
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  TrimExpressionBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the type of this trim expression.
   *
   * @param trimType the type of the trim to set
   * @return a reference to the builder
   */

  TrimExpressionBuilder setType(final TrimExpressionType trimType);


  /**
   * Sets the source string from which the characters should be removed.
   *
   * @param trimSource the source string from which the characters should be removed
   * @return a reference to the builder
   */

  TrimExpressionBuilder setTrimSource(final ValueExpression trimSource);


  /**
   * Sets the character(s) to remove.
   *
   * @param trimCharacter the character(s) to remove
   * @return a reference to the builder
   */
  TrimExpressionBuilder setTrimCharacter(final ValueExpression trimCharacter);


  /**
   * builds the trim expression.
   *
   * @return the new trim expression
   */
  TrimExpression build();
}
