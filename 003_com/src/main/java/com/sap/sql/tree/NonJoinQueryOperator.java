package com.sap.sql.tree;

/**
 * Represents a set operator of a non join query.
 */
public enum NonJoinQueryOperator {

	/**
	 * Operator for the <code>UNION</code> set operation
	 */
	UNION, 

	/**
	 * Operator for the <code>UNION ALL</code> set operation
	 */
	UNION_ALL, 

	/**
	 * Operator for the <code>INTERSECT</code> set operation
	 */
	INTERSECT, 

	/**
	 * Operator for the <code>INTERSECT ALL</code> set operation
	 */
	INTERSECT_ALL, 

	/**
	 * Operator for the <code>EXCEPT</code> set operation
	 */
	EXCEPT, 

	/**
	 * Operator for the <code>EXCEPT ALL</code> set operation
	 */
	EXCEPT_ALL;
}
