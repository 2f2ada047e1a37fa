package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.builder.ConstantRowValueBuilder;

/**
 * Implementation of <code>ConstantRowValueBuilder</code>: builds a node without operands
 * (<code>DEFAULT</code>, <code>NULL</code>, <code>COUNT(*)</code>, ...) of the given implementation
 * class through its constructor taking a <code>Position</code>.
 */
final class ConstantNodeBuilderImpl<E extends RowValue> implements ConstantRowValueBuilder<E> {

    private final Class<? extends E> m_nodeClass;
    /**
     * Null until setTokenPosition is called; build then passes null to the node.
     */
    private Position m_position;

    ConstantNodeBuilderImpl(Class<? extends E> nodeClass) {
        m_nodeClass = nodeClass;
    }

    public ConstantRowValueBuilder<E> setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    public E build() {
        try {
            // The node class needs a public constructor taking exactly one Position. Each build
            // makes a new node, so the builder can be reused.
            return m_nodeClass.getConstructor(Position.class).newInstance(m_position);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot build " + m_nodeClass.getName(), ex);
        }
    }
}
