package com.sap.sql.tree;

/**
 * Contains the different kind of case expressions for text manipulation (used for {@link FoldExpression} expressions).
 *
 */
public enum FoldExpressionOperator {
	
	/**
	 * UPPER converts text to upper case and LOWER to lower case.
	 */
	UPPER, LOWER;

}
