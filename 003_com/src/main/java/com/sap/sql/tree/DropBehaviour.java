package com.sap.sql.tree;

/**
 * Represents the CASCADE and RESTRICT expression of DROP SQL statements. 
 * Note that one of the two must be defined for ANSI conformance
 *
 */
public interface DropBehaviour extends Visitable{


	/**
	 * Returns whether the DropBehaviour is a <code>CASCADE</code> or not.
	 * An implementation will classify a behavior of unknown type as <code>RESTRICT</code>
	 * @return <code>true</code> iff this DropBehavior is <code>CASCADE</code> 
	 */
	public boolean isCascade();

	/**
	 * Returns whether the DropBehaviour is a <code>RESTRICT</code> or not.
	 * An implementation will classify a behavior of unknown type as <code>RESTRICT</code>
	 * @return <code>true</code> iff this DropBehavior is <code>RESTRICT</code> 
	 */
	public boolean isRestrict();

}
