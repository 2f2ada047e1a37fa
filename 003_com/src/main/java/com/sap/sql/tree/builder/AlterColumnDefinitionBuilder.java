/*
 * Fluent builder that pairs a column name with an AlterColumnAction and produces an alter-column
 * definition.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.AlterColumnAction;
import com.sap.sql.tree.AlterColumnDefinition;

public interface AlterColumnDefinitionBuilder {
   public AlterColumnDefinitionBuilder setColumnname(String columnName);
   public AlterColumnDefinitionBuilder setAlterColumnAction(AlterColumnAction alterColumnAction);
   public AlterColumnDefinition build();
}
