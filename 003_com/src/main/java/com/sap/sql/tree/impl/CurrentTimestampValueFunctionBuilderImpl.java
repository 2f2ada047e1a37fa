/*
 * Builds CURRENT TIMESTAMP value-function nodes. The two chained setters only record a source
 * position and a fractional-seconds precision, and build() hands both to a private node class. The
 * node reports that precision through getTimestampPrecision, answers visitors through
 * visitCurrentTimestampValueFunction and lets the SqlTextExpert write its SQL text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.CurrentTimestampValueFunctionBuilder;

final class CurrentTimestampValueFunctionBuilderImpl implements CurrentTimestampValueFunctionBuilder {
    /**
     * Precision 6 applies when setPrecision is not called; the node's no-argument constructor uses
     * the same default.
     */
    private static final int TIMESTAMP_PRECISION_DEFAULT = 6;
    private Position m_position =null;
    private int m_precision = TIMESTAMP_PRECISION_DEFAULT;

    /**
     * @see CurrentTimestampValueFunctionBuilder
     */
    public CurrentTimestampValueFunctionBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }


    /**
     * @see CurrentTimestampValueFunctionBuilder
     */
    public CurrentTimestampValueFunctionBuilder setPrecision(int precision) {
        // The value is not range-checked here; whatever is passed, including 0 or a negative
        // number, goes to the node.
        m_precision = precision;
        return this;
    }

    /**
     * @see CurrentTimestampValueFunctionBuilder
     */
    public CurrentTimestampValueFunction build() {
        // A position that was never set stays null and is passed on to ValueExpressionImpl as is.
        return new CurrentTimestampValueFunctionImpl(m_precision, m_position);
    }

    private static class CurrentTimestampValueFunctionImpl
        extends ValueExpressionImpl
        implements CurrentTimestampValueFunction {
        private int timestampPrecision;

        public CurrentTimestampValueFunctionImpl(int timestampPrecision, Position position) {
            super(position);
            this.timestampPrecision = timestampPrecision;
        }

        public CurrentTimestampValueFunctionImpl(int timestampPrecision) {
            this(timestampPrecision, null);
        }

        public CurrentTimestampValueFunctionImpl() {
            this(TIMESTAMP_PRECISION_DEFAULT);
        }

        public void accept(SQLVisitor visitor) {
            visitor.visitCurrentTimestampValueFunction(this);
        }

        public int getTimestampPrecision() {
            return timestampPrecision;
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            expert.currentTimestampValueFunctionToText(this, strBuf);
        }

    }
}
