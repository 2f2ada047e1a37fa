/*
 * Types an addition assignment: a String left operand makes the result String. Otherwise the
 * arithmetic check must pass, and the left operand's type is kept, so int += double yields int.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class AdditionAssignmentNode extends ArithmeticOperatorNode
{
    AdditionAssignmentNode(JavaParserImpl javaParser, 
			   ExpressionNode e1, 
			   Token t, 
			   ExpressionNode e2)
    {
	super(javaParser, e1, t, e2);
    }

    JSClass getType()
    {
	if (operand1.getType() == JSClass.String_TYPE)
	{
	    return JSClass.String_TYPE;
	}

	if (super.getType() == null) return null;

	return operand1.getType();
    }
}
