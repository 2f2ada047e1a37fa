/*
 * Types a binary arithmetic expression: both operand types must resolve and be numeric, otherwise
 * error 14 is reported and null returned. On success the result comes from promoteBinaryNumeric on
 * the first operand's type.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class ArithmeticOperatorNode extends BinaryOperatorNode
{
    public ArithmeticOperatorNode(JavaParserImpl javaParser, 
				  ExpressionNode e1, 
				  Token t, 
				  ExpressionNode e2)
    {
	super(javaParser, e1, t, e2);
    }

    JSClass getType()
    {
	// The null checks come first, so an unresolved operand takes the error path before
	// isNumericType is asked.
	if ((operand1.getType() == null) || 
	    !operand1.isNumericType() ||
	    (operand2.getType() == null) ||
	    !operand2.isNumericType()) 
	{
	    Error(14);
	    return null;
	}
	
	return operand1.getType().promoteBinaryNumeric(operand2.getType());
    }
}
