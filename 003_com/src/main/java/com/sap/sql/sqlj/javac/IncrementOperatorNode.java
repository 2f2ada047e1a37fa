/*
 * Type-checks an increment operator written before or after its operand, as the constructors'
 * argument order shows.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class IncrementOperatorNode extends UnaryOperatorNode
{
    IncrementOperatorNode(JavaParserImpl p, Token operator, ExpressionNode operand)
    {
        super(p, operator, operand);
    }


    IncrementOperatorNode(JavaParserImpl p, ExpressionNode operand, Token operator)
    {
            super(p, operand, operator);
    }


    JSClass getType()
    {
        if(operand.isNumericType())
        {
            // Type of operand is propagated
            return operand.getType();
        }
        // A numeric operand's type becomes the result type; any other operand reports error 26 and
        // yields null.
        Error(26);
        return null;    
    }
}
