package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.ValueExpression;

/**
 * Fluent Builder for a 'SubstringExpression'.
 *
 * @see SubstringExpression
 */
public interface SubstringExpressionBuilder {

  /**
   * Sets the token position for the substring expression.
   *
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  SubstringExpressionBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the value expression to select the substring from.
   *
   * @param string the value expression to use to select the substring from
   * @return a reference to the builder
   */
  SubstringExpressionBuilder setString(final ValueExpression string);

  /**
   * Sets the value expression to define the start of the substring.
   *
   * @param start the value expression to be used to calculate the start offset of the substring
   * @return a reference to the builder
   */

  SubstringExpressionBuilder setStart(final ValueExpression start);

  /**
   * Sets the value expression to define the length of the substring.
   *
   * @param length the value expression to be used to calculate the length offset of the substring
   * @return a reference to the builder
   */
  SubstringExpressionBuilder setLength(final ValueExpression length);

  /**
   * builds the substring expression.
   *
   * @return the new substring expression
   */
  SubstringExpression build();
}
