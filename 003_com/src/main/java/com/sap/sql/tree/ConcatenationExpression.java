package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Represents a concatenation of strings 
 *
 */
public interface ConcatenationExpression extends ValueExpression{

	/**
	 * Gets the string operands of the expression
	 * @return the operands as an array.
	 */
	public ValueExpressionImpl[] getOperands();
}
