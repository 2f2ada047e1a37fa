/*
 * Builds CURRENT TIME value-function nodes. setTokenPosition and setPrecision may be called in any
 * order before build(), which passes the collected precision and source position to a private node
 * class. The node keeps its precision, answers visitors through visitCurrentTimeValueFunction and
 * hands its SQL text to the SqlTextExpert, so the dialect-specific output is written by the
 * expert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.CurrentTimeValueFunctionBuilder;

final class CurrentTimeValueFunctionBuilderImpl implements CurrentTimeValueFunctionBuilder {
    /**
     * Precision 0 is used when setPrecision is never called, both by the builder and by the node's
     * no-argument constructor.
     */
    private static final int TIME_PRECISION_DEFAULT = 0;
    private Position m_position =null;
    private int m_precision = TIME_PRECISION_DEFAULT;

    /**
     * @see CurrentTimeValueFunctionBuilder
     */
    public CurrentTimeValueFunctionBuilder setTokenPosition(Position position) {
        m_position = position;
        return this;
    }

    /**
     * The value is stored without any range check, so a negative precision reaches the node
     * unchanged.
     */
    public CurrentTimeValueFunctionBuilder setPrecision(int precision) {
        m_precision = precision;
        return this;
    }

    /**
     * @see CurrentTimeValueFunctionBuilder
     */
    public CurrentTimeValueFunction build() {
        return new CurrentTimeValueFunctionImpl(m_precision, m_position);
    }

    private static class CurrentTimeValueFunctionImpl
        extends ValueExpressionImpl
        implements CurrentTimeValueFunction {
        private int timePrecision;

        public CurrentTimeValueFunctionImpl(int precision, Position position) {
            super(position);
            timePrecision = precision;
        }

        public CurrentTimeValueFunctionImpl(int timePrecision) {
            this(timePrecision, null);
        }

        public CurrentTimeValueFunctionImpl() {
            this(TIME_PRECISION_DEFAULT);
        }

        public void accept(SQLVisitor visitor) {
            visitor.visitCurrentTimeValueFunction(this);
        }

        public int getTimePrecision() {
            return timePrecision;
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            expert.currentTimeValueFunctionToText(this, strBuf);
        }

    }
}
