package com.sap.sql.tree;

/**
 * A common base interface for all literal types (e.g. also for NULL constant)
 */
public interface Literal<T> extends ValueExpression{

	/**
	 * The value of the literal; a NULL constant is also a Literal.
	 */
	T getValue();
}
