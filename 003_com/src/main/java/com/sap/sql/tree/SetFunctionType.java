package com.sap.sql.tree;

/**
 * This enum represents the set function types.
 */
public enum SetFunctionType
{
	/**
	 * Average
	 */
	AVG,
	/**
	 * Minimum
	 */
	MIN,
	/**
	 * Maximum
	 */
	MAX,
	/**
	 * Sum
	 */
	SUM,
	/**
	 * Count
	 */
	COUNT
}
