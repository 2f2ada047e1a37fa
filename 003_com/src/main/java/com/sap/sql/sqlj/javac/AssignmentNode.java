/*
 * Types a plain assignment as its left operand's type; the two operands are not checked for
 * compatibility here.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class AssignmentNode extends BinaryOperatorNode
{
    AssignmentNode(JavaParserImpl javaParser, 
		   ExpressionNode e1, 
		   Token t, 
		   ExpressionNode e2)
    {
	super(javaParser, e1, t, e2);
    }

    JSClass getType()
    {

	return operand1.getType();
    }
}
