package com.sap.sql.tree.impl;

/**
 * Implemented by all search conditions that  stand for another search condition.
 *
 */
public interface DynamicSearchCondition {

	/**
	 * Returns the referenced search condition. 
	 * 
	 * @return The referenced search condition.
	 */
	public SearchConditionImpl getSearchCondition();
}
