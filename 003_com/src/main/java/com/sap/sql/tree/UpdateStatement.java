package com.sap.sql.tree;

/**
 * Interface of update statement
 */
public interface UpdateStatement extends DataManipulationStatement {
	/**
	 * Gets the set clause list.
	 * 
	 * @return the set clause list
	 */
	public SetClause[] getSetClauseList();

	/**
	 * Gets the where clause.
	 * 
	 * @return the where clause
	 */
	public SearchCondition getWhereClause();

	/**
	 * Gets the statement type.
	 * 
	 * @return the statement type
	 */
	@Override
	public int getStatementType();

	/**
	 * Gets the statement type name.
	 * 
	 * @return the statement type name
	 */
	@Override
	public String getStatementTypeName();
}
