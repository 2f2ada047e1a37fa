/*
 * Alter-table action that adds one column, described by a ColumnDefinition.
 */
package com.sap.sql.tree;

public interface AddColumnDefinition extends AlterTableAction{

	ColumnDefinition getColumnDefinition();
}
