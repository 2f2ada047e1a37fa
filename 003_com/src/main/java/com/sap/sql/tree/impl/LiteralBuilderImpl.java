/*
 * Builds a literal node by reflection. At build time it looks up the literal class's constructor
 * whose parameters are the value type and Position, then calls it with the stored value and
 * position. The setters only store fields and return this, so calls can be chained. A later
 * setValue replaces the value given to the constructor.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.LiteralBuilder;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of <code>LiteralBuilder</code>: builds a literal of the given implementation
 * class through its constructor taking the value (of the given value type) and a
 * <code>Position</code>.
 */
final class LiteralBuilderImpl<E> implements LiteralBuilder<E> {

    private final Class<? extends E> m_literalClass;
    /**
     * Used to look up the constructor by exact parameter type, since getConstructor does no boxing
     * or widening. For example, Integer.class does not find a constructor taking int.
     */
    private final Class<?> m_valueType;
    private Object m_value;
    private Position m_position;

    LiteralBuilderImpl(Class<? extends E> literalClass, Class<?> valueType, Object value) {
        m_literalClass = literalClass;
        m_valueType = valueType;
        m_value = value;
    }

    public LiteralBuilder<E> setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    public LiteralBuilder<E> setValue(Object value) {
        m_value = value;
        return this;
    }

    public E build() {
        try {
            return m_literalClass.getConstructor(m_valueType, Position.class)
                .newInstance(m_value, m_position);
        } catch (InvocationTargetException ex) {
            // e.g. NumberFormatException of an integer literal
            if (ex.getCause() instanceof RuntimeException) {
                // A runtime exception thrown by the literal's constructor is rethrown unwrapped,
                // so the caller sees the literal's own error. A checked cause becomes an
                // IllegalStateException.
                throw (RuntimeException) ex.getCause();
            }
            throw new IllegalStateException("cannot build " + m_literalClass.getName(), ex);
        } catch (ReflectiveOperationException ex) {
            // Reached when no matching public constructor exists or it cannot be called. The
            // message carries the value.
            throw new IllegalArgumentException("cannot build " + m_literalClass.getName()
                + " from " + m_value, ex);
        }
    }
}
