package com.sap.sql.tree;

/**
 * Represents a DROP  view statement
 *
 */
public interface DropViewStatement extends SQLStatement{

	/**
	 * The view that is dropped.
	 */
	TableReference getTable();

}
