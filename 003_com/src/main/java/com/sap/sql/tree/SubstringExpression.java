package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Interface of substring expression
 */
public interface SubstringExpression extends ValueExpression {
	/**
	 * Gets the first operand.
	 * 
	 * @return the first operand
	 */
	public ValueExpressionImpl getFirstOperand();

	/**
	 * Gets the operand
	 * 
	 * @return the second operand
	 */
	public ValueExpressionImpl getSecondOperand();

	/**
	 * Gets the operand
	 * 
	 * @return the third operand
	 */
	public ValueExpressionImpl getThirdOperand();
}
