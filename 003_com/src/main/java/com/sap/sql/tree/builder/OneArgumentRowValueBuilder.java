package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.ValueExpression;

/**
 * A base builder for the row value with one argument.
 */
public interface OneArgumentRowValueBuilder<E extends RowValue> {

    /**
     * Shared by row values built from one operand; the type parameter fixes what build returns.
     */
    OneArgumentRowValueBuilder<E> setTokenPosition(Position tokenPosition);

    OneArgumentRowValueBuilder<E> setOperand(ValueExpression operand);

    E build();

}
