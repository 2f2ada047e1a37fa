/*
 * Fluent builder for a modulus expression whose dividend and divisor are separate value
 * expressions, plus a source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

public interface ModulusExpressionBuilder {
    ModulusExpressionBuilder setTokenPosition(Position tokenPosition);
    ModulusExpressionBuilder setDividend(ValueExpression dividend);
    ModulusExpressionBuilder setDivisor(ValueExpression divisor);
    ModulusExpression build();
}
