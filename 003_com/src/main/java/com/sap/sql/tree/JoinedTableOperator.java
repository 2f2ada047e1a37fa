package com.sap.sql.tree;

/**
 * The kinds of join. The enum ordinals run from 0 and so do not equal the deprecated JoinedTable
 * int codes, which start at 1; CROSS_JOIN is ordinal 0 but code 1. Any mapping between the two
 * must be explicit rather than rely on ordinal(). Natural joins match their columns by name
 * through getNamedColumns instead of using a condition. Cross and union joins carry no join
 * condition, so getJoinCondition returns null for them.
 */
public enum JoinedTableOperator {

	/**
	 * joinTypeCode for Cross joins
	 * 
	 */
	CROSS_JOIN,

	/**
	 * joinTypeCode for Union joins.
	 * 
	 */
	UNION_JOIN,

	/**
	 * joinTypeCode for Inner joins
	 */
	INNER_JOIN,

	/**
	 * joinTypeCode for natural inner joins
	 */
	NATURAL_INNER_JOIN,

	/**
	 * joinTypeCode for left outer joins
	 */
	LEFT_OUTER_JOIN,

	/**
	 * joinTypeCode for natural left outer joins
	 */
	NATURAL_LEFT_OUTER_JOIN,

	/**
	 * joinTypeCode for right outer joins
	 */
	RIGHT_OUTER_JOIN,

	/**
	 * joinTypeCode for natural right outer joins
	 */
	NATURAL_RIGHT_OUTER_JOIN,

	/**
	 * joinTypeCode for full outer joins
	 */
	FULL_OUTER_JOIN,

	/**
	 * joinTypeCode for natural full outer joins
	 * 
	 */
	NATURAL_FULL_OUTER_JOIN,

}
