package com.sap.sql.tree;

/**
 * Represents a DELETE SQL statement
 *
 */
public interface DeleteStatement extends DataManipulationStatement{


	/**
	 * Gets the search condition for this delete statement
	 * @return the search condition for this delete statement
	 */
	public SearchCondition getWhereClause();


}
