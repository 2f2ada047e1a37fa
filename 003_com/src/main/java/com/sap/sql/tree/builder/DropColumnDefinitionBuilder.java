/*
 * Builds a drop-column definition from nothing but the column name.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DropColumnDefinition;

public interface DropColumnDefinitionBuilder {
	public DropColumnDefinitionBuilder setColumnname(String columnName);
	public DropColumnDefinition build();
}
