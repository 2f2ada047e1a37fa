package com.sap.sql.tree;

/**
 * Represents an In predicate comparing a value expression with several others
 *
 */
public interface InListPredicate extends SearchCondition{
	/**
	 * Gets the value which should be compared in this predicate.
	 *
	 * @return the value of the predicate.
	 */
	ValueExpression getValue(); 


	/**
	 * Gets the value expressions, where the left value expression can be part of.
	 * 
	 * @return the value expressions.
	 */
	ValueExpression[] getValueList();

	/**
	 * True when the predicate was written as NOT IN.
	 */
	boolean isNotIn();
}
