/*
 * Compares a row value with a subquery's results using a comparison operator and ALL, ANY or SOME.
 */
package com.sap.sql.tree;

/**
 * Represents a quantified comparison expression
 */
public interface QuantifiedComparisonPredicate extends SearchCondition{
	RowValue getValue();

	ComparisonOperator getOperator();

	ComparisonQuantifier getQuantifier();

	Query getSubquery();
}
