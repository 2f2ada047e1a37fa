/*
 * Fluent builder for a position expression from contained, container and start value expressions
 * and a source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.ValueExpression;

public interface PositionExpressionBuilder {
	PositionExpressionBuilder setTokenPosition(Position tokenPosition);
	PositionExpressionBuilder setContained(ValueExpression contained);
	PositionExpressionBuilder setContainer(ValueExpression container);
	PositionExpressionBuilder setStart(ValueExpression start);
	PositionExpression build();
}
