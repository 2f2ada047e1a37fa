package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Interface of square root expression
 */
public interface SquareRootExpression extends ValueExpression {
	/**
	 * Gets the operand.
	 * 
	 * @return the operand
	 */
	public ValueExpressionImpl getOperand();
}
