package com.sap.sql.tree;

/**
 * The enumeration <code>TrimExpressionType</code> represents the SQL syntax for
 * the specification of the attributes of the trim operation.
 */
public enum TrimExpressionType {
	/**
	 * This attribute causes trailing and leading characters to be removed.
	 */
	BOTH,
	/**
	 * This attribute causes leading characters to be removed.
	 */
	LEADING,
	/**
	 * This attribute causes trailing characters to be removed.
	 */
	TRAILING
}
