package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.ValueExpression;

/**
 * base implementation of {@link ValueExpression}.
 * 
 */
public abstract class ValueExpressionImpl extends RowValueElementImpl implements ValueExpression {

    ValueExpressionImpl(Position position) {
        super(position);
    }

    /**
     * Returns an array of value expression implementations from an array of valueExpressions.
     * @param ifs
     * @return ValueExpressionImpl[]
     */
    static ValueExpressionImpl[] castArray(ValueExpression ifs[]) {
        // A null array maps to null instead of an empty array, so callers must handle both.
        if (ifs == null) {
            return null;
        }
        ValueExpressionImpl impls[] = new ValueExpressionImpl[ifs.length];
        for (int i = 0; i < ifs.length; i++) {
            // Each element is cast one by one, so a foreign ValueExpression fails here and null
            // elements are copied as null.
            impls[i] = (ValueExpressionImpl) ifs[i];
        }
        return impls;
    }

}
