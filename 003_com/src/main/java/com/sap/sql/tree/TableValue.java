package com.sap.sql.tree;

/**
 * Interface of table value
 */
public interface TableValue extends Query {
	/**
	 * Gets the row value list.
	 * 
	 * @return the row value list
	 */
	public RowValue[] getRowValues();
}
