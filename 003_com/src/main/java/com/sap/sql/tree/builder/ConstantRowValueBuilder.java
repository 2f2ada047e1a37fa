package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;

/**
 * A builder interface for constant row value like Literal, Host Variable etc.
 * 
 * 
 * 
 * @param <E>
 *            the type itself
 */
public interface ConstantRowValueBuilder<E extends RowValue> {
    /**
     * Sets the text token position of the constant.
     * 
     * @param position
     *            the position
     * @return this builder
     */
    public abstract ConstantRowValueBuilder<E> setTokenPosition(Position position);

    /**
     * Builds the constant value.
     * 
     * @return the row value
     */
    public abstract E build();
}
