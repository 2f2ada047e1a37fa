package com.sap.sql.tree;

/**
 * Represents a and-connected search condition
 */
public interface BooleanAnd extends SearchCondition{ 
	/**
	 * The and-connected conditions, which may number more than two.
	 */
	SearchCondition[] getOperands();
}
