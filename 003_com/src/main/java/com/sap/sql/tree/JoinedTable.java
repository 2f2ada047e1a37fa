package com.sap.sql.tree;

/**
 * Represents a joined table
 */
public interface JoinedTable extends Query {

	/**
	 * joinTypeCode for Cross joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#CROSS_JOIN} instead
	 */
	@Deprecated
	int CROSS_JOIN = 1;

	/**
	 * joinTypeCode for Union joins.
	 * 
	 * @deprecated use {@link JoinedTableOperator#UNION_JOIN} instead
	 */
	@Deprecated
	int UNION_JOIN = 2;
	/**
	 * joinTypeCode for Inner joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#INNER_JOIN} instead
	 */
	@Deprecated
	int INNER_JOIN = 3;

	/**
	 * joinTypeCode for natural inner joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#NATURAL_INNER_JOIN} instead
	 */
	@Deprecated
	int NATURAL_INNER_JOIN = 4;

	/**
	 * joinTypeCode for left outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#LEFT_OUTER_JOIN} instead
	 */
	@Deprecated
	int LEFT_OUTER_JOIN = 5;

	/**
	 * joinTypeCode for natural left outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#NATURAL_LEFT_OUTER_JOIN}
	 *             instead
	 */
	@Deprecated
	int NATURAL_LEFT_OUTER_JOIN = 6;

	/**
	 * joinTypeCode for right outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#RIGHT_OUTER_JOIN} instead
	 */
	@Deprecated
	int RIGHT_OUTER_JOIN = 7;

	/**
	 * joinTypeCode for natural right outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#NATURAL_RIGHT_OUTER_JOIN}
	 *             instead
	 */
	@Deprecated
	int NATURAL_RIGHT_OUTER_JOIN = 8;

	/**
	 * joinTypeCode for full outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#FULL_OUTER_JOIN} instead
	 */
	@Deprecated
	int FULL_OUTER_JOIN = 9;

	/**
	 * joinTypeCode for natural full outer joins
	 * 
	 * @deprecated use {@link JoinedTableOperator#NATURAL_FULL_OUTER_JOIN}
	 *             instead
	 */
	@Deprecated
	int NATURAL_FULL_OUTER_JOIN = 10;

	/**
	 * Gets the left operand of the join.
	 * 
	 * @return the left operand of the join.
	 */
	Query getLeftOperand();

	/**
	 * The join type, which takes the place of the deprecated int join type codes.
	 */
	JoinedTableOperator getJoinedTableOperator();

	/**
	 * Gets the right operand of the join.
	 * 
	 * @return the right operand of the join.
	 */
	Query getRightOperand();

	/**
	 * Gets the join condition if the join is not a cross or union join.
	 * 
	 * @return the <code>SearchCondition</code> if the join is not a cross or
	 *         union join, <code>null</code> if no join condition exists.
	 */
	SearchCondition getJoinCondition();

	/**
	 * Gets the list of column names for which the elements of each pair are
	 * equal. Used only in natural joins
	 * 
	 * @return an array of strings or <code>null</code> if no such a column
	 *         exists which is used for the join condition.
	 */
	String[] getNamedColumns();

	/**
	 * Gets the classifier of the join.
	 * 
	 * @return the classifier of the join as defined by the interface.
	 * @deprecated use {@link #getJoinedTableOperator()} instead
	 */
	@Deprecated
	int getJoinType();
}
