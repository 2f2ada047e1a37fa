package com.sap.sql.tree;

/**
 * Represents a Select specification within a query which has no union or join queries.
 */
public interface QuerySpecification extends Query {

	boolean isDistinct();

	/**
	 * The select list items.
	 */
	SelectSublist[] getSelectList();

	/**
	 * The from-clause tables and queries.
	 */
	Query[] getFromClause();

	SearchCondition getWhereClause();

	ColumnReference[] getGroupByList();

	SearchCondition getHavingClause();

	/**
	 * Database hints attached to this query.
	 */
	Hint[] getHints();


}
