package com.sap.sql.tree;

/**
 * Represents a quantifier used in a {@link QuantifiedComparisonPredicate}
 *
 */
public enum ComparisonQuantifier {

	/**
	 * The quantifier for the <code>ALL</code> keyword of a 
	 * quantified comparison predicate
	 */
	ALL, 

	/**
	 * The quantifier for the <code>ANY</code> keyword of a
	 * quantified predicate
	 */
	ANY, 

	/**
	 * The quantifier for the <code>SOME</code> keyword of a 
	 * quantified comparison
	 */
	SOME;
}
