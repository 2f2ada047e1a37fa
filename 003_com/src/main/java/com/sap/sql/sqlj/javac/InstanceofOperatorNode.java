/*
 * Models an instanceof test by keeping the operand node, the operator text and the target type
 * name, rebuilding source text from them, and taking position and scope from the operand.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

public class InstanceofOperatorNode extends ExpressionNode
{
    ExpressionNode operand;
    String operatorText;
    String typename;

    InstanceofOperatorNode(JavaParserImpl p, ExpressionNode operand, Token operator, String typename)
    {
        super(p);
        this.operand = operand;
        this.operatorText = operator.getText();
        this.typename = typename;
    }

    int getRow()
    {
        return operand.getRow();
    }

    int getColumn()
    {
        return operand.getColumn();
    }
        
    public final void getTextTo(StringBuffer buf)
    {
        operand.getTextTo(buf);
        buf.append(operatorText + " " + typename + " ");
    }

    void scopeChanged()
    {
        operand.setScope(getScope());
    }
    
    JSClass getType()
    {
        // The result type is boolean in every case; a primitive operand only adds error 27.
        if (operand.isPrimitiveType())
            Error(27);
        return JSClass.boolean_TYPE;
    }
}
