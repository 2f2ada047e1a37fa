/*
 * CAST node holding the expression being converted and the target type as an int code.
 */
package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

public interface CastExpression extends ValueExpression{

	ValueExpressionImpl getCastedExpression();

	int getCastType();
}
