package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Represents an ABS function which returns the absolute value of a value expression
 *
 */
public interface AbsoluteValueExpression extends ValueExpression{

	/**
	 * Gets the operand of this expression
	 * @return the operand of this expression
	 */
	public ValueExpressionImpl getOperand();
}
