/*
 * Alter-table action that adds one table constraint to the table.
 */
package com.sap.sql.tree;

public interface AddTableConstraintDefinition extends AlterTableAction{

	TableConstraint getTableConstraint();
}
