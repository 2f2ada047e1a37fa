package com.sap.sql.tree;

/**
 * Interface of unique constraint
 */
public interface UniqueConstraint extends TableConstraint {
	/**
	 * Gets the names points to column descriptor.
	 * 
	 * @return the names points to column descriptor
	 */
	public String[] getColumnNames();

	/**
	 * Gets the unique specification, telling whether the constraint is a
	 * primary key.
	 * 
	 * @return the unique specification
	 */
	public UniqueSpecifiation getUniqueSpecifiation();
}
