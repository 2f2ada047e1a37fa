package com.sap.sql.tree;

import com.sap.sql.catalog.Table;

/**
 * Interface of table reference
 */
public interface TableReference extends Query {
	/**
	 * Gets the correlation name.
	 * 
	 * @return the correlation name
	 */
	public String getAliasName();

	/**
	 * Gets the corresponding table descriptor.
	 * 
	 * @return the corresponding table descriptor
	 */
	public Table getTableDescriptor();

	/**
	 * Gets the table name.
	 * 
	 * @return the table name
	 */
	public String getTableName();

	/**
	 * Gets the schema name.
	 * 
	 * @return the schema name
	 */
	public String getSchemaName();

}
