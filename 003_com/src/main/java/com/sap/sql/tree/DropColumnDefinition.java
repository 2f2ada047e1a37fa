/*
 * Alter-table action that drops the named column with a CASCADE or RESTRICT behaviour.
 */
package com.sap.sql.tree;

public interface DropColumnDefinition extends AlterTableAction{

		String getColumnname();
		
		DropBehaviour getDropBehaviour();
}
