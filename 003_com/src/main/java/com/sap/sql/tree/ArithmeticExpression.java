package com.sap.sql.tree;

/**
 * Represents an algebraic expression where the left and the right operand is
 * combined using one of the basic arithmetic operations addition, subtraction,
 * multiplication or division.
 */
public interface ArithmeticExpression extends ValueExpression{
	/**
	 * The Operator for a addition.
	 * 
	 * @deprecated use {@link ArithmeticExpressionOperator#PLUS} instead
	 */
	@Deprecated
	int PLUS = 1;

	/**
	 * The Operator for a subtraction.
	 * 
	 * @deprecated use {@link ArithmeticExpressionOperator#MINUS} instead
	 */
	@Deprecated
	int MINUS = 2;

	/**
	 * The Operator for a multiplication.
	 * 
	 * @deprecated use {@link ArithmeticExpressionOperator#TIMES} instead
	 */
	@Deprecated
	int TIMES = 3;

	/**
	 * The Operator for a division.
	 * 
	 * @deprecated use {@link ArithmeticExpressionOperator#DIVIDE} instead
	 */
	@Deprecated
	int DIVIDE = 4;

	/**
	 * Gets the left operand of the expression. Please notice, that for monadic
	 * operation no left operand is available.
	 * 
	 * @return the left operand.
	 */
	ValueExpression getLeftOperand();

	/**
	 * Gets the operator of the expression.
	 * 
	 * @return the operator.
	 */
	ArithmeticExpressionOperator getArithmeticExpressionOperator();

	/**
	 * @deprecated use {@link #getArithmeticExpressionOperator()}: its ordinal plus 1
	 */
	@Deprecated
	int getOperator();

	/**
	 * Gets the right operand of the expression.
	 * 
	 * @return the right operand.
	 */
	ValueExpression getRightOperand();
}
