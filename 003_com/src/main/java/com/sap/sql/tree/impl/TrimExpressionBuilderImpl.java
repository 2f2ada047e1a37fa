/*
 * Builds TRIM value-expression nodes. The builder collects a trim type, an optional trim
 * character, a source expression and a token position, and build() hands them to the nested node
 * class. The type starts as BOTH and setType refuses null, so every built node has a non-null
 * type. The source and character setters cast their argument to ValueExpressionImpl. The node
 * walks its children between the before and after visitor callbacks, and it renders itself through
 * SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.TrimExpressionBuilder;

/**
 * {@inheritDoc} Majority of methods are inherited
 * 
 */
final class TrimExpressionBuilderImpl implements TrimExpressionBuilder {

    /** implementation of {@link TrimExpression}. */
    private static class TrimExpressionImpl extends ValueExpressionImpl implements TrimExpression {

        /**
         * The trim character and the source may be null. The constructor stores both as given.
         */
        private TrimExpressionImpl(TrimExpressionType type, ValueExpressionImpl trimCharacter, ValueExpressionImpl argument,
                Position position) {
            super(position);
            this.trimSpecification = type;
            this.trimCharacter = trimCharacter;
            this.trimSource = argument;
        }

        /** {@inheritDoc} */
        public void accept(SQLVisitor visitor) {
            visitor.visitTrimExpressionBefore(this);
            // Visiting order is the before-callback, then the trim character, then the source,
            // then the after-callback. A null child is skipped, so a TRIM with no character visits
            // only its source.
            if (null != trimCharacter) {
                trimCharacter.accept(visitor);
            }
            if (null != trimSource) {
                trimSource.accept(visitor);
            }
            visitor.visitTrimExpression(this);
        }

        /**
         * {@inheritDoc}
         */
        public TrimExpressionType getTrimSpecification() {
            return trimSpecification;
        }

        /**
         * {@inheritDoc}
         */
        public ValueExpressionImpl getTrimCharacter() {
            return trimCharacter;
        }

        /**
         * {@inheritDoc}
         */
        public ValueExpressionImpl getTrimSource() {
            return trimSource;
        }

        private TrimExpressionType trimSpecification;
        private ValueExpressionImpl trimCharacter;
        private ValueExpressionImpl trimSource;

        /** {@inheritDoc} */
        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            expert.trimExpressionToText(this, strBuf);
        }

    }

    private Position m_position;
    /**
     * This default is kept whenever setType is never called.
     */
    private TrimExpressionType m_type = TrimExpressionType.BOTH;
    private ValueExpressionImpl m_trimSource;
    private ValueExpressionImpl m_trimCharacter;

    /**
     * constructor.
     * @param trimSource source
     */
    TrimExpressionBuilderImpl(ValueExpression trimSource) {
        setTrimSource(trimSource);
    }

    /** {@inheritDoc} */
    public TrimExpressionBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    /** {@inheritDoc} */
    public TrimExpressionBuilder setTrimSource(ValueExpression trimSource) {
        // A null argument passes the cast and leaves the source unset. Any other argument that is
        // not a ValueExpressionImpl throws ClassCastException.
        m_trimSource = (ValueExpressionImpl) trimSource;
        return this;
    }

    /** {@inheritDoc} */
    public TrimExpressionBuilder setTrimCharacter(ValueExpression trimCharacter) {
        m_trimCharacter = (ValueExpressionImpl) trimCharacter;
        return this;
    }

    /** {@inheritDoc} */
    public TrimExpressionBuilder setType(TrimExpressionType type) {
        // Rejecting null here keeps the field non-null from the default onward.
        if (null == type) {
            throw new IllegalArgumentException("type must not be null.");
        }
        m_type = type;
        return this;
    }

    /** {@inheritDoc} */
    public TrimExpression build() {
        // Each call makes a new node from the current fields, so repeated builds share the same
        // child expression objects and the same position.
        return new TrimExpressionImpl(m_type, m_trimCharacter, m_trimSource, m_position);
    }
}
