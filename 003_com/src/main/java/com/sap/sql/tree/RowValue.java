/*
 * Visitable row value in the tree that renders itself as SQL text for a given quote type.
 */
package com.sap.sql.tree;

public interface RowValue extends TreeElement, Visitable
{

	String toSqlString(int quoteType);
}
