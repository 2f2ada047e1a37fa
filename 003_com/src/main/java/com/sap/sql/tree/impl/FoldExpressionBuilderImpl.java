/*
 * Collects an operator, an operand and an optional token position through chained setters, then
 * build() wraps them in a nested FoldExpressionImpl node. The constructor routes through the
 * setters, so a null operator is rejected at creation as well as later. The node renders itself
 * through the SqlTextExpert's foldExpressionToText. It walks a visitor through a before callback,
 * then its argument's subtree, then the main callback.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.FoldExpressionOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.FoldExpressionBuilder;

final class FoldExpressionBuilderImpl implements FoldExpressionBuilder
{
	private Position m_position;
	private ValueExpressionImpl m_operand;
	private FoldExpressionOperator m_operator;

	FoldExpressionBuilderImpl(FoldExpressionOperator operator, ValueExpression operand)
	{
		setOperator(operator);
		setOperand(operand);
	}

	public FoldExpressionBuilder setTokenPosition(Position position)
	{
		m_position = position;
		return this;
	}

	public FoldExpressionBuilder setOperator(FoldExpressionOperator operator)
	{
		if (null == operator) {
			throw new IllegalArgumentException("Operator cannot be null.");
		}
		m_operator = operator;
		return this;
	}

	public FoldExpressionBuilder setOperand(ValueExpression operand)
	{
		// The cast throws ClassCastException for any ValueExpression that is not a
		// ValueExpressionImpl; null passes through and yields a node without an argument.
		m_operand = (ValueExpressionImpl) operand;
		return this;
	}
	public FoldExpression build()
	{
		// Each call makes a new node from the current fields; the position stays null unless
		// setTokenPosition was called.
		return new FoldExpressionImpl(m_operator, m_operand, m_position);
	}
	
	private static class FoldExpressionImpl extends ValueExpressionImpl implements FoldExpression
	{
		private final FoldExpressionOperator operator;
		private ValueExpressionImpl argument;

		public FoldExpressionImpl(int foldOperator, ValueExpressionImpl argument)
		{
			this(foldOperator, argument, null);
		}

		public FoldExpressionImpl(int foldOperator, ValueExpressionImpl argument, Position position)
		{
			// The int is an index into the enum's declaration order, so a value outside 0 to
			// values().length - 1 throws ArrayIndexOutOfBoundsException.
			this(FoldExpressionOperator.values()[foldOperator], argument, position);
		}

		public FoldExpressionImpl(FoldExpressionOperator anOperator, ValueExpressionImpl operand, Position position)
		{
			super(position);
			this.operator = anOperator;
			this.argument = operand;
		}

		@Override
		public void accept(SQLVisitor visitor)
		{
			// This order gives the visitor one hook before the argument's subtree and another
			// after it; a null argument is skipped.
			visitor.visitFoldExpressionBefore(this);
			if (null != argument) {
				argument.accept(visitor);
			}
			visitor.visitFoldExpression(this);
		}

		public FoldExpressionOperator getOperator()
		{
			return operator;
		}

		public ValueExpressionImpl getArgument()
		{
			return argument;
		}

		@Override
		void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf)
		{
			expert.foldExpressionToText(this, strBuf);
		}
	}

}
