package com.sap.sql.tree;

/**
 * Represents the value function <code>CURRENT_TIMESTAMP</code>.
 *
 */
public interface CurrentTimestampValueFunction extends ValueExpression{

	/**
	 * The default timestampPrecision for a <code>CURRENT_TIMESTAMP</code> expression
	 * 
	 */
	int TIMESTAMP_PRECISION_DEFAULT = 6;

	/**
	 * Returns the timestamp precision for this expression
	 * @return the timestamp precision or <code>TIMESTAMP_PRECISION_DEFAULT</code> if the query did not define a precision.
	 */
	int getTimestampPrecision();

}
