/*
 * Modulus value expression with two operands, taken in order as first and second.
 */
package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * A mod expression
 *
 */
public interface ModulusExpression extends ValueExpression{
	
	ValueExpressionImpl getFirstOperand();

	ValueExpressionImpl getSecondOperand();
	

}
