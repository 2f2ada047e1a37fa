package com.sap.sql.tree;

/**
 * Interface of table element
 */
public interface TableElement extends TreeElement, Visitable {
	/**
	 * The indent argument sets the leading indentation used when rendering this element as SQL
	 * text.
	 */
	public String toSqlString(final int indent);
}
