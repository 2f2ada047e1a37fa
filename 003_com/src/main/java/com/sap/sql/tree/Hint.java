package com.sap.sql.tree;

/**
 * Represents the syntax 'HINT()' that is supported by the HANA database and HDB.
 */
public interface Hint extends TreeElement{
	/**
	 * The text that appears inside the HINT() syntax.
	 */
	public String getText();
}
