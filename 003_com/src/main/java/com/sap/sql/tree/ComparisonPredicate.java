package com.sap.sql.tree;

/**
 * Represents a comparison between 2 elements
 * @see ComparisonOperator
 */
public interface ComparisonPredicate  extends SearchCondition{
	
	
	/**
	 * The left operand is a RowValue, so a row of values can be compared as a whole.
	 */
	RowValue getLeftOperand();
	
	/**
	 * The operator, which takes the place of the deprecated int getOperator.
	 */
	ComparisonOperator getComparisonOperator();
	
	RowValue getRightOperand();
	
	
	/**
	 * Use {@link #getComparisonOperator()} instead
	 * 
	 * @deprecated use {@link #getComparisonOperator()} instead
	 */
	@Deprecated
	int getOperator();


}
