package com.sap.sql.tree;

/**
 * Represents an <code>EXISTS</code> search condition
 */
public interface ExistsPredicate extends SearchCondition{
	/**
	 * The subquery whose row existence is tested.
	 */
	Query getSubquery();
}
