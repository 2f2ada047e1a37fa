package com.sap.sql.tree;

/**
 * SQL tree visitable interface.
 */
public interface Visitable {
	/**
	 * Apply the visitor.
	 * 
	 * @param visitor
	 *            SQLTree visitor
	 */
	public void accept(final SQLVisitor visitor);
}
