package com.sap.sql.tree;

/**
 * Represents the value function <code>CURRENT_TIME</code>.
 */
public interface CurrentTimeValueFunction extends ValueExpression {

	/**
	 * The default timePrecision for a <code>CURRENT_TIME</code> expression
	 * 
	 */
	int TIME_PRECISION_DEFAULT = 0;

	/**
	 * Returns the time precision for this expression
	 * @return the time precision or <code>TIME_PRECISION_DEFAULT</code> if the query did not define a precision.
	 */
	int getTimePrecision();

}
