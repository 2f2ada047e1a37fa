package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Implemented by query nodes that own a GROUP BY clause.
 */
public interface GroupByHolder {
	public void addGroupByItem(GroupByItem item);
	
	// this lifecycle method has to be called after the end of parsing GROUP BY clause
	public void checkGroupByClause();
}
