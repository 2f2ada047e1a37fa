/*
 * Fluent builder for a fold expression: one FoldExpressionOperator applied to a single value
 * expression, with its source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.FoldExpressionOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

public interface FoldExpressionBuilder {
    FoldExpressionBuilder setTokenPosition(Position tokenPosition);
    FoldExpressionBuilder setOperator(FoldExpressionOperator operator);
    FoldExpressionBuilder setOperand(ValueExpression operand);
    FoldExpression build();
}
