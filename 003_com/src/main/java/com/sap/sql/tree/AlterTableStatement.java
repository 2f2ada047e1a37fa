/*
 * ALTER TABLE statement made of the target table name and one action.
 */
package com.sap.sql.tree;

public interface AlterTableStatement extends SQLStatement{

	String getTableName();

	AlterTableAction getAlterTableAction();
}
