/*
 * Fluent builder for a next-value expression naming a sequence by schema name and sequence name,
 * with a source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.Position;

public interface NextValueExpressionBuilder {
	NextValueExpressionBuilder setTokenPosition(Position tokenPosition);
	NextValueExpressionBuilder setSchemaName(String schemaName);
	NextValueExpressionBuilder setSequenceName(String sequenceName);
	NextValueExpression build();
}
