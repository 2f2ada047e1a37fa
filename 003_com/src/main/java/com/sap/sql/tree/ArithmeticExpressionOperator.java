/*
 * Four arithmetic operators; isMonadic is true only for PLUS and MINUS, the ones allowed without a
 * left operand.
 */
package com.sap.sql.tree;

public enum ArithmeticExpressionOperator {
	PLUS(true), MINUS(true), TIMES(false), DIVIDE(false);
	
	private final boolean m_monadic;
	
	private ArithmeticExpressionOperator(boolean monadic) {
		this.m_monadic = monadic;
	}
	
	public boolean isMonadic() {
		return m_monadic;
	}
	
}
