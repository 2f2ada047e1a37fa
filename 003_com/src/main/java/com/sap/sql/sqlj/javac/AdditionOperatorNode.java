/*
 * Types a binary plus: if either operand is String the result is String, otherwise the arithmetic
 * base class promotes numeric types and reports an error for anything else.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class AdditionOperatorNode extends ArithmeticOperatorNode
{
    public AdditionOperatorNode(JavaParserImpl javaParser, 
				ExpressionNode e1, 
				Token t, 
				ExpressionNode e2)
    {
	super(javaParser, e1, t, e2);
    }
    JSClass getType()
    {
			if (operand1.getType() == JSClass.String_TYPE || operand2.getType() == JSClass.String_TYPE)
			return JSClass.String_TYPE;
    
	return super.getType();
    }
}
