package com.sap.sql.tree;

/**
 * Interface of table constraint
 */
public interface TableConstraint extends TableElement {
	/**
	 * Gets the constraint name
	 * @return the constraint name
	 */
	public String getName();
}
