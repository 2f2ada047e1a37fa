/*
 * A modulus node holding a dividend and a divisor. It visits the dividend and then the divisor
 * between the visitor callbacks, and delegates its SQL spelling to the expert's
 * modulusExpressionToText.
 */
package com.sap.sql.tree;

public class ModulusExpression extends ValueExpression {
	private ValueExpression dividend;
	private ValueExpression divisor;
	
	public ModulusExpression(ValueExpression dividend, ValueExpression divisor) {
		// Built without a source position, so null is passed to ValueExpression.
		super(null);
		this.dividend = dividend;
		this.divisor = divisor;
	}
	
	public void accept(SQLVisitor visitor) {
		visitor.visitModulusExpressionBefore(this);
		if(dividend != null) {
			dividend.accept(visitor);
		}
		if(divisor != null) {
			divisor.accept(visitor);
		}
		visitor.visitModulusExpression(this);
	}

	/**
	 * The dividend is exposed as the first operand and the divisor as the second.
	 */
	public ValueExpression getFirstOperand() {
		return dividend;
	}

	public ValueExpression getSecondOperand() {
		return divisor;
	}

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		expert.modulusExpressionToText(this, strBuf);
	}

}
