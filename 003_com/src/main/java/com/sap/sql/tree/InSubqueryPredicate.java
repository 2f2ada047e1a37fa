package com.sap.sql.tree;

/**
 * Represents an In predicate comparing a value expression with a subquery
 * 
 *
 */
public interface InSubqueryPredicate extends SearchCondition{
	/**
	 * Gets the value which should be compared in this predicate.
	 * 
	 * @return the value of the predicate.
	 */
	public RowValue getValue();

	/**
	 * The subquery that supplies the candidate values.
	 */
	public Query getSubquery(); 
	/**
	 * True when the predicate was written as NOT IN.
	 */
	public boolean isNotIn(); 


}
