/*
 * Alter-table action that drops the named constraint with a CASCADE or RESTRICT behaviour.
 */
package com.sap.sql.tree;

public interface DropTableConstraintDefinition extends AlterTableAction{

	String getConstraintName();
	DropBehaviour getDropBehaviour();

}
