/*
 * Length value expression built from a single operand value expression.
 */
package com.sap.sql.tree;

public interface LengthExpression extends ValueExpression{

	
	ValueExpression getOperand();
}
