package com.sap.sql.tree;

/**
 * Represents an UNION/EXCEPT/INTERSECT set operation on two queries
 */
public interface NonJoinQuery extends Query {

	/**
	 * The set operation is applied as left operator right.
	 */
	Query getLeftOperand();
	
	NonJoinQueryOperator getOperator();
	
	Query getRightOperand();
}
