/*
 * Builds substring expression nodes for the SQL tree. The constructor and setters store the
 * string, start and length operands and an optional token position, and build wraps them in a
 * node. Each operand is cast to ValueExpressionImpl when it is stored, so an operand of another
 * implementation fails in the setter, not in build. The node visits its operands and leaves
 * rendering to the vendor text expert's substringExpressionToText.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.SubstringExpressionBuilder;

@SuppressWarnings("javadoc")
final class SubstringExpressionBuilderImpl implements SubstringExpressionBuilder
{
    private Position m_position;
    private ValueExpressionImpl m_string;
    private ValueExpressionImpl m_start;
    private ValueExpressionImpl m_length;

    /**
     * Goes through the setters so the same casts apply to the initial operands. The position stays
     * null until setTokenPosition is called.
     */
    SubstringExpressionBuilderImpl(ValueExpression string, ValueExpression start, ValueExpression length)
    {
        setString(string);
        setStart(start);
        setLength(length);
    }

    @Override
    public SubstringExpressionBuilder setTokenPosition(Position position)
    {
        m_position = position;
        return this;
    }

    @Override
    public SubstringExpressionBuilder setLength(ValueExpression length)
    {
        m_length = (ValueExpressionImpl) length;
        return this;
    }

    @Override
    public SubstringExpressionBuilder setStart(ValueExpression start)
    {
        m_start = (ValueExpressionImpl) start;
        return this;
    }

    @Override
    public SubstringExpressionBuilder setString(ValueExpression string)
    {
        m_string = (ValueExpressionImpl) string;
        return this;
    }

    @Override
    public SubstringExpression build()
    {
        // Creates a new node from the current fields on each call, so the builder can be reused.
        // Inside this class the name resolves to the nested private class, which shadows the
        // top-level SubstringExpressionImpl of the same package.
        return new SubstringExpressionImpl(m_string, m_start, m_length, m_position);
    }

    private static class SubstringExpressionImpl extends ValueExpressionImpl implements
            SubstringExpression {
        private ValueExpressionImpl string;
        private ValueExpressionImpl start;
        private ValueExpressionImpl length;

        private SubstringExpressionImpl(ValueExpressionImpl string,
                ValueExpressionImpl start, ValueExpressionImpl length, Position position)
        {
            super(position);
            this.string = string;
            this.start = start;
            this.length = length;
        }

        /**
         * Visits in a fixed order: the before callback, then string, start and length, skipping
         * any null operand, then the closing callback.
         */
        @Override
        public void accept(SQLVisitor visitor)
        {
            visitor.visitSubstringExpressionBefore(this);
            if (string != null)
                string.accept(visitor);
            if (start != null)
                start.accept(visitor);
            if (length != null)
                length.accept(visitor);
            visitor.visitSubstringExpression(this);
        }

        /**
         * First, second and third operand map to string, start and length, and text experts read
         * them in that order.
         */
        @Override
        public ValueExpressionImpl getFirstOperand()
        {
            return this.string;
        }

        @Override
        public ValueExpressionImpl getSecondOperand()
        {
            return this.start;
        }

        @Override
        public ValueExpressionImpl getThirdOperand()
        {
            return this.length;
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
        {
            expert.substringExpressionToText(this, strBuf);
        }
    }
}
