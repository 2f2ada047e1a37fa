package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SetFunctionType;
import com.sap.sql.tree.ValueExpression;

/**
 * Fluent Builder for a 'SetFunction'.
 *
 * @see SetFunction
 */
public interface SetFunctionBuilder {

  /**
   * Sets the token position for the set function.
   *
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  SetFunctionBuilder setTokenPosition(final Position tokenPosition);

  /**
   * Sets the type of the set function.
   *
   * @param setFunctionType the set function type
   * @return a reference to the builder
   */
  SetFunctionBuilder setType(final SetFunctionType setFunctionType);


  /**
   * Sets the operand of the the set function.
   *
   * @param operand the operand of the set function
   * @return a reference to the builder
   */
  SetFunctionBuilder setOperand(final ValueExpression operand);

  /**
   * Sets the distinct flag.
   * @param distinct flag to set
   * @return a reference to the builder
   */
  SetFunctionBuilder setDistinct(boolean distinct);

  /**
   * builds the set function.
   *
   * @return the new set function
   */
  SetFunction build();
}
