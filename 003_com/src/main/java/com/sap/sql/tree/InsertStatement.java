package com.sap.sql.tree;

/**
 * Represents an INSERT statement
 *
 */
public interface InsertStatement extends DataManipulationStatement{

	/**
	 * The target columns of the insert, in order.
	 */
	ColumnReference[] getColumnList();
	
	/**
	 * Supplies the rows to insert, from either a VALUES list or a query.
	 */
	Query getInsertSource();
	
}
