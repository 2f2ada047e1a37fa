/*
 * Builds a node of one operand by reflection. build looks up the node class's public constructor
 * taking a ValueExpressionImpl and a Position, then calls it with the stored operand and position.
 * The constructor routes its operand through setOperand, so the same cast applies to both paths.
 * The setters return this for chaining.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.OneArgumentRowValueBuilder;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of <code>OneArgumentRowValueBuilder</code>: builds a function of one operand
 * (<code>ABS</code>, <code>LENGTH</code>, <code>SQRT</code>) of the given implementation class
 * through its constructor taking the operand and a <code>Position</code>.
 */
final class OneArgumentRowValueBuilderImpl<E extends RowValue> implements OneArgumentRowValueBuilder<E> {

    private final Class<? extends E> m_nodeClass;
    private ValueExpressionImpl m_operand;
    private Position m_position;

    OneArgumentRowValueBuilderImpl(Class<? extends E> nodeClass, ValueExpression operand) {
        m_nodeClass = nodeClass;
        setOperand(operand);
    }

    public OneArgumentRowValueBuilder<E> setTokenPosition(Position tokenPosition) {
        m_position = tokenPosition;
        return this;
    }

    public OneArgumentRowValueBuilder<E> setOperand(ValueExpression operand) {
        // The cast requires a ValueExpressionImpl; any other ValueExpression fails here with a
        // ClassCastException. A null passes and is left to the node's constructor.
        m_operand = (ValueExpressionImpl) operand;
        return this;
    }

    public E build() {
        try {
            return m_nodeClass.getConstructor(ValueExpressionImpl.class, Position.class)
                .newInstance(m_operand, m_position);
        } catch (InvocationTargetException ex) {
            // the node's own check, e.g. a missing operand
            if (ex.getCause() instanceof RuntimeException) {
                // Unwrapped so the node's own runtime exception, such as its check for a missing
                // operand, reaches the caller unchanged. Checked causes and lookup failures both
                // become an IllegalStateException.
                throw (RuntimeException) ex.getCause();
            }
            throw new IllegalStateException("cannot build " + m_nodeClass.getName(), ex);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot build " + m_nodeClass.getName(), ex);
        }
    }
}
