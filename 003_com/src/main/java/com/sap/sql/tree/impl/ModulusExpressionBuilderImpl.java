/*
 * Builds modulus expression nodes from a dividend, a divisor and an optional token position. Each
 * build() call makes a new node from the current fields. The node visits the dividend and then the
 * divisor, skipping nulls, and leaves the SQL text form to the SqlTextExpert's
 * modulusExpressionToText.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.ModulusExpressionBuilder;

final class ModulusExpressionBuilderImpl implements ModulusExpressionBuilder {

	private Position m_position;
	private ValueExpressionImpl m_dividend;
	private ValueExpressionImpl m_divisor;

	/**
	 * Either operand may be null here. The position stays null unless setTokenPosition is called
	 * before build.
	 */
	ModulusExpressionBuilderImpl(ValueExpression dividend, ValueExpression divisor) {
		setDividend(dividend);
		setDivisor(divisor);
	}
	
	public ModulusExpressionBuilder setTokenPosition(Position position) {
		m_position = position;
		return this;
	}

	public ModulusExpressionBuilder setDividend(ValueExpression dividend) {
		// Both operand setters cast to the package's ValueExpressionImpl. Other implementations
		// fail with ClassCastException, while null passes.
		m_dividend = (ValueExpressionImpl)dividend;
		return this;
	}

	public ModulusExpressionBuilder setDivisor(ValueExpression divisor) {
		m_divisor = (ValueExpressionImpl)divisor;
		return this;
	}

	public ModulusExpression build() {
		return new ModulusExpressionImpl(m_dividend, m_divisor, m_position);
	}

	private static class ModulusExpressionImpl extends ValueExpressionImpl implements ModulusExpression{

		private ValueExpressionImpl dividend;
		private ValueExpressionImpl divisor;

		private ModulusExpressionImpl(ValueExpressionImpl dividend, ValueExpressionImpl divisor, Position position) {
			super(position);
			this.dividend = dividend;
			this.divisor = divisor;
		}

		/**
		 * {@inheritDoc}
		 */
		public void accept(SQLVisitor visitor) {
			visitor.visitModulusExpressionBefore(this);
			if(dividend!=null){
				dividend.accept(visitor);
			}
			if(divisor!=null){
				divisor.accept(visitor);
			}
			visitor.visitModulusExpression(this);
		}

		/**
		 * {@inheritDoc}
		 */
		public ValueExpressionImpl getFirstOperand() {
			// The first operand is the dividend and the second is the divisor, the same order in
			// which visitors receive them.
			return dividend;
		}

		/**
		 * {@inheritDoc}
		 */
		public ValueExpressionImpl getSecondOperand() {
			return divisor;
		}

		/**
		 * {@inheritDoc}
		 */
		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			expert.modulusExpressionToText(this, strBuf);
		}

	}
}
