/*
 * Fluent builder for a cast of one value expression to a target type given as an int code.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

public interface CastExpressionBuilder {
    CastExpressionBuilder setTokenPosition(Position tokenPosition);
    CastExpressionBuilder setOperand(ValueExpression operand);
    CastExpressionBuilder setType(int type);
    CastExpression build();
}
