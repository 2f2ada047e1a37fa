package com.sap.sql.tree;

/**
 * Represents a or-connected search condition
 */
public interface BooleanOr extends SearchCondition { 
	/**
	 * The or-connected conditions, which may number more than two.
	 */
	SearchCondition[] getOperands();
}
