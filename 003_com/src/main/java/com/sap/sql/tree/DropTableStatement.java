package com.sap.sql.tree;

/**
 * Represents a DROP  table statement
 *
 */
public interface DropTableStatement extends SQLStatement{

	/**
	 * The table that is dropped.
	 */
	public TableReference getTable(); 
	

}
