/*
 * Builds PositionExpression nodes: the constructor takes the contained and container operands,
 * optional setters add a start operand and a token position, and build hands all four to a private
 * node class. The node visits its non-null operands in the order contained, container, start
 * between the visitor's before and after callbacks, and leaves its text form to the SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.PositionExpressionBuilder;

final class PositionExpressionBuilderImpl implements PositionExpressionBuilder {
	private Position m_position;
	private ValueExpressionImpl m_contained;
	private ValueExpressionImpl m_container;
	private ValueExpressionImpl m_start;

	PositionExpressionBuilderImpl(ValueExpression contained, ValueExpression container) {
		setContained(contained);
		setContainer(container);
	}

	public PositionExpressionBuilder setTokenPosition(Position position) {
		m_position = position;
		return this;
	}

	public PositionExpressionBuilder setContained(ValueExpression contained) {
		// The cast needs this package's ValueExpressionImpl; any other ValueExpression
		// implementation throws ClassCastException, while null passes through.
		m_contained = (ValueExpressionImpl)contained; 
		return this;
	}

	public PositionExpressionBuilder setContainer(ValueExpression container) {
		m_container = (ValueExpressionImpl)container; 
		return this;
	}

	public PositionExpressionBuilder setStart(ValueExpression start) {
		m_start = (ValueExpressionImpl)start; 
		return this;
	}

	public PositionExpression build() {
		// No operand is checked here; an expert decides later whether a missing contained or
		// container operand can be rendered, as the Oracle expert throws for either.
		return new PositionExpressionImpl(m_contained, m_container, m_start, m_position); 
	}

	private static class PositionExpressionImpl extends ValueExpressionImpl implements PositionExpression {

		private ValueExpressionImpl containedString;
		private ValueExpressionImpl containerString;
		private ValueExpressionImpl start;

		private PositionExpressionImpl(
			ValueExpressionImpl contained, 
			ValueExpressionImpl container, 
			ValueExpressionImpl start, 
			Position position)
		{
			super(position);
			this.containedString = contained;
			this.containerString = container;
			this.start = start;
		}

		public void accept(SQLVisitor visitor) {
			visitor.visitPositionExpressionBefore(this);
			if (containedString != null) {
				containedString.accept(visitor);
			}
			if (containerString != null) {
				containerString.accept(visitor);
			}
			if (start != null) {
				// start can be null
				start.accept(visitor);
			}
			visitor.visitPositionExpression(this);
		}

		/**
		 * First, second and third operands are contained, container and start, the order the text
		 * experts read them in.
		 */
		public ValueExpressionImpl getFirstOperand() {
			return containedString;
		}

		public ValueExpressionImpl getSecondOperand() {
			return containerString;
		}

		public ValueExpressionImpl getThirdOperand() {
			return start;
		}

		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			expert.positionExpressionToText(this, strBuf);
		}
	}
}
