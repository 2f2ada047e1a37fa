package com.sap.sql.tree;

import com.sap.sql.tree.impl.HostVariableValues;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Represents value BETWEEN low AND high, or the negated NOT BETWEEN form.
 */
public interface BetweenPredicate extends SearchCondition{

	/**
	 * The upper bound of the range.
	 */
	RowValue getHighValue();

	/**
	 * The lower bound of the range.
	 */
	RowValue getLowValue();

	RowValue getValue();

	/**
	 * True when the predicate was written as NOT BETWEEN.
	 */
	boolean isNotBetween();
	
	/**
	 * Evaluates the expression according to the given variables and row
	 * 
	 * @param hostValues
	 *            specifies the host variables and their respective values
	 * @param row
	 *            specifies the row
	 * @return <code>true</code> if the predicate is true; <code>false</code>
	 *         otherwise
	 * @throws SQLException
	 */
	@Override
	boolean evaluate(HostVariableValues hostValues, ResultSet row) throws SQLException;
	
	/**
	 * @return <code>true</code> if and only if the expression is evaluatable (
	 *         all operands have either literal, caluclator or host variable
	 *         values ), <code>false</code> otherwise
	 */
	@Override
	boolean supportsEvaluation();
}
