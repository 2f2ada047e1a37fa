package com.sap.sql.tree;

/**
 * One column-and-value assignment of an UPDATE.
 */
public interface SetClause extends TreeElement
{
	/**
	 * getColumnReference
	 * @return ColumnReference
	 */
	public ColumnReference getColumnReference();
	
	/**
	 * getValue
	 * @return RowValueElement
	 */
	public RowValueElement getValue();

	/**
	 * return the token position;
	 * @return com.sap.sql.tree.Position
	 */
	public Position getTokenPosition();
}
