package com.sap.sql.tree;

/**
 *	SetFunction is the interface for the abstraction of set function. with this abstraction
 *  the set function can be checked in generic way.
 */

public interface SetFunction extends ValueExpression
{
	/**
	 * 
	 * @return the function name of this object.
	 */
	public SetFunctionType getFunctionType();

	/**
	 * 
	 * @return count(<argument>) argument
	 */
	public ValueExpression getArgument();
	
	/**
	 * 
	 * @return whether the set function is applied with distinct, as in sum(distinct <argument>)
	 */
	public boolean isDistinct();
	
	/**
	 * Legacy int codes for getSetFunctionType. They match SetFunctionType only by name, and the
	 * numbering starts at 1, not at the enum ordinal 0. For example, AVG is 1 here but has ordinal
	 * 0.
	 */
	@Deprecated public static final int AVG = 1;
	@Deprecated public static final int MIN = 2;
	@Deprecated public static final int MAX = 3;
	@Deprecated public static final int SUM = 4;
	@Deprecated public static final int COUNT = 5;

	/**
	 * getSetFunctionType
	 * @return int the type of the set function
	 */
	@Deprecated public int getSetFunctionType();
}
