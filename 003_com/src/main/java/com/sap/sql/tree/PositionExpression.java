package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * This is the SQL Statement of this structure:
 * <code>POSITION (A IN B FROM I)</code> which searches for the position of <code>A</code> in <code>B</code>, starting at index <code>I</code>.
 * <br><br>
 *
 * Indexing starts at 1 in POSITION-expressions. Hence the starting index for <code>A</code> in <code>B</code>
 * is at <code>B(1)</code> or in other words <code>B(getFirstOperand)</code>.
 */
public interface PositionExpression extends ValueExpression {

	/**
	 * The search string A.
	 */
	ValueExpressionImpl getFirstOperand();

	/**
	 * The string B that is searched.
	 */
	ValueExpressionImpl getSecondOperand();


	/**
	 * The start index I, counted from 1, so a value of 1 starts the search at the first character
	 * of B. It may be absent.
	 */
	ValueExpressionImpl getThirdOperand();
}
