package com.sap.sql.tree;

import com.sap.sql.catalog.Table;
import com.sap.sql.tree.impl.ColumnDefinitionImpl;
import com.sap.sql.tree.impl.UniqueConstraintImpl;

import java.util.List;

/**
 * Represents a create table statement
 *
 */
public interface CreateTableStatement extends SQLStatement{

	/**
	 * A value of <code>CREATE_TABLE</code> indicates that the statement is a <code>CREATE TABLE</code> statement.
	 */
	@Override
	int getStatementType();

	/**
	 * Returns the name of this statementType
	 * @return the name of this statementType
	 */
	@Override
	String getStatementTypeName();
	
	/**
	 * Column definitions and table constraints, in the order they were declared.
	 */
	TableElement[] getTableElements();

	TableReference getTableName();

	Table getCatalogInfo();

	/**
	 * Only the column definitions among the table elements.
	 */
	List<ColumnDefinitionImpl> getColumnDefList();

	/**
	 * The primary key constraint of the table.
	 */
	UniqueConstraint getPk();

	/**
	 * The unique constraints, listed apart from the primary key.
	 */
	List<UniqueConstraintImpl> getUniqueConstraints();

}
