package com.sap.sql.tree;

/**
 * A search condition can be evaluated as a predicate and also rendered as vendor-specific SQL.
 */
public interface SearchCondition extends PredicateEvaluator, TreeElement, Visitable {
	/**
	 * returns SQL string without applying any statement filters.<br>
	 * 
	 * @param vendorID Vendor id
	 */
	public abstract String toSqlString(int vendorID);
}
