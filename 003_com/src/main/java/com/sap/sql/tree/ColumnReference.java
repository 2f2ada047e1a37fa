package com.sap.sql.tree;

import com.sap.sql.catalog.Column;

/**
 * Represents a column name of a base or a derived table
 *
 */
public interface ColumnReference extends ValueExpression{


	/**
	 * Gets the descriptor of the column.
	 * @return the descriptor of the referenced column.
	 * 
	 * @see com.sap.sql.catalog.Column
	 */
	public Column getColumnDescriptor();


	/**
	 * Gets the column name of the column reference.
	 * @return the column name
	 */
	public String getColumnName();


	/**
	 * Gets the table name of the column.
	 * @return the name of the table containing the column
	 */
	public String getTableName();
}
