package com.sap.sql.tree;

/**
 * Represents an <code>IS NULL</code> predicate
 */
public interface NullPredicate extends SearchCondition{

	ValueExpression getValue();

	/**
	 * True when the predicate was written as IS NOT NULL.
	 */
	boolean isNotNull();

}
