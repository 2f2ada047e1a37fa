/*
 * Fluent builder for a concatenation expression whose operands come in as a varargs list, together
 * with a source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

public interface ConcatenationExpressionBuilder {
    ConcatenationExpressionBuilder setTokenPosition(Position tokenPosition);
    ConcatenationExpressionBuilder setOperands(ValueExpression...operands);
    ConcatenationExpression build();
}
