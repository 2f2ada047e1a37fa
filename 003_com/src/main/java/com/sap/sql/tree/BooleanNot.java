package com.sap.sql.tree;

/**
 * Represents a <code>NOT X</code> search condition
 */
public interface BooleanNot extends SearchCondition{
	/**
	 * The condition that is negated.
	 */
	SearchCondition getOperand();
}
