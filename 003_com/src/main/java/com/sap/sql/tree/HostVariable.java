package com.sap.sql.tree;

/**
 * Represents a host variable within a value expression.<br>
 * <br>
 * Please notice that each distinct host variable of a statement is represented
 * by one unique HostVariable object. Therefore the method
 * {@link #getPosition()} of a host variable returns always the same value for
 * multiple HostVariableExpressions.
 * 
 * @see HostVariableValues
 */
public interface HostVariable extends ValueExpression {

	/**
	 * Gets the position of the host variable of a SQL statement.<br>
	 * For example the position of a host variable in the statement
	 * <code>"SELECT a, b FROM x WHERE c=? OR d=?"</code> will be 1 for the
	 * first host variable and 2 for the second.
	 * 
	 * @return the position of the host variable within the SQL statement
	 */
	int getPosition();
}
