package com.sap.sql.tree;

import com.sap.sql.tree.impl.HostVariableValues;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Evaluates a predicate against host variable values and the current result set row. A
 * SQLException is raised when a column cannot be read.
 */
public interface PredicateEvaluator extends Evaluator{

	/**
	 * Evaluates the expression on the given column values.
	 * 
	 * @param host the host variable values 
	 * @param row the current ResultSet, to get the current column 
	 * @return the result of the predicate
	 * @throws SQLException if the column could not be retrieved from the result set.
	 */
	boolean evaluate(HostVariableValues host, ResultSet row)  throws SQLException;
}
