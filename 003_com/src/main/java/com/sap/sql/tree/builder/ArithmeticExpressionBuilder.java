/*
 * Fluent builder for an arithmetic expression node with a source position, an operator and its
 * operands.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

public interface ArithmeticExpressionBuilder {
    ArithmeticExpressionBuilder setTokenPosition(Position tokenPosition);
    ArithmeticExpressionBuilder setOperator(ArithmeticExpressionOperator operator);
    ArithmeticExpressionBuilder setLeftOperand(ValueExpression leftOperand);
    ArithmeticExpressionBuilder setRightOperand(ValueExpression rightOperand);
    /**
     * A separate setter for a lone operand, beside the left and right pair used for two-operand
     * forms.
     */
    ArithmeticExpressionBuilder setOnlyOperand(ValueExpression onlyOperand);
    ArithmeticExpression build();
}
