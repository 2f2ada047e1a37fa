/*
 * Collects an operator, one or two operands and an optional token position, then checks them and
 * builds an ArithmeticExpressionImpl. Monadic operators use only the right operand, which is why
 * setOnlyOperand fills the right side and clears the left.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.ArithmeticExpressionBuilder;

///////////////////////////////////////////////////////////////////////////////
//                          ArithmeticExpressionBuilderImpl

final
class ArithmeticExpressionBuilderImpl implements ArithmeticExpressionBuilder {

    private Position m_position;
	private ArithmeticExpressionOperator m_operator;
    private ValueExpressionImpl m_leftOperand;
    private ValueExpressionImpl m_rightOperand;
    
    ArithmeticExpressionBuilderImpl(ArithmeticExpressionOperator operator) {
        m_operator = operator;
    }

    /**
     * The cast means only ValueExpressionImpl subclasses are accepted; other ValueExpression types
     * raise ClassCastException.
     */
    public ArithmeticExpressionBuilder setLeftOperand(ValueExpression operand) {
        m_leftOperand = (ValueExpressionImpl) operand;
        return(this);
    }

    /*
     * For monadic operator
     */
    public ArithmeticExpressionBuilder setOnlyOperand(ValueExpression operand) {
        m_leftOperand = null;
        m_rightOperand = (ValueExpressionImpl) operand;
        return(this);
    }

    public ArithmeticExpressionBuilder setOperator(ArithmeticExpressionOperator operator) {
        m_operator = operator;
        return(this);
    }

    public ArithmeticExpressionBuilder setTokenPosition(Position pos) {
        m_position = pos;
        return(this);
    }
    
    public ArithmeticExpressionBuilder setRightOperand(ValueExpression operand) {
        m_rightOperand = (ValueExpressionImpl) operand;
        return(this);
    }

    public ArithmeticExpression build() {

        // Checks run in the order operator, right operand, left operand; the left side is required
        // only for operators that are not monadic, e.g. a monadic operator with right operand x
        // builds with left null.
        if (m_operator == null) {
            throw new IllegalArgumentException("Operator may not be null.");
        }
        
        if (m_rightOperand == null) {
            throw new IllegalArgumentException("Right operand may not be null.");
        }
        
        if (!m_operator.isMonadic() && m_leftOperand == null) {
            throw new IllegalArgumentException("Left operand may not be null.");
        }
        
        // m_position is still null when setTokenPosition was never called.
        return(new ArithmeticExpressionImpl(m_leftOperand, m_operator, m_rightOperand, m_position));
    }
}
