/*
 * Alter-table action that applies an AlterColumnAction to the named column.
 */
package com.sap.sql.tree;

public interface AlterColumnDefinition extends AlterTableAction{

	String getColumnname();
	
	AlterColumnAction getAlterColumnAction();
}
