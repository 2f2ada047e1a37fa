/*
 * Types a compound arithmetic assignment: the base class checks that both operands are numeric,
 * and the result is the left operand's type rather than the promoted type, or null on failure.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class ArithmeticAssignmentNode extends ArithmeticOperatorNode
{
    ArithmeticAssignmentNode(JavaParserImpl javaParser, 
			     ExpressionNode e1, 
			     Token t, 
			     ExpressionNode e2)
    {
	super(javaParser, e1, t, e2);
    }

    JSClass getType()
    {
	if (super.getType() == null) return null;

	return operand1.getType();
    }
}
