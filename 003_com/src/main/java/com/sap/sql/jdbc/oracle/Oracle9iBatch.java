package com.sap.sql.jdbc.oracle;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Holds one row of batch parameters indexed by JDBC parameter position, starting at 1.
 */
public class Oracle9iBatch {

	// index 0 will be always empty, because parameter positions starting with 1.
	private Vector batch = new Vector();

	public Oracle9iBatch() {
	}

	private Oracle9iBatch(Vector batch) {
		this.batch = batch;
	}

	/**
	 * Sets the given value at the given position in this batch.
	 * 
	 * @param index
	 *            the index of the parameter. Must be positive
	 * @param parameters
	 *            the parameter value. Can be null
	 */
	public void setParameter(int index, Oracle9iBatchParameter parameters) throws SQLException {
		// Error code 17003 matches the Oracle driver's invalid column index code, so the analyzers
		// treat it like a driver error.
		if (index <= 0)
			throw new SQLException("Invalid column index", null, 17003);
		// Grows the vector with null gaps; setting index 3 on an empty batch gives size 4 with
		// slots 0 to 2 null.
		if (index >= batch.size())
			batch.setSize(index+1);
		batch.set(index, parameters);
	}

	/**
	 * Gets the parameter at the given position or <code>null</code> if nothing has been set.
	 * 
	 * @param index
	 *            the index of the parameter. Can be 0 but must not be negative
	 * @return the parameter value. Can be null
	 */
	public Oracle9iBatchParameter getParameter(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index at or beyond the highest position set
		// so far.
		return (Oracle9iBatchParameter) batch.get(index);
	}

	public int getParameterCount() {
		// Slot 0 is never used, so size minus one is the highest position set; an empty batch
		// gives 0, not -1.
		return Math.max(0, batch.size()-1);
	}

	public void clear() {
		batch = new Vector();
	}

	public Oracle9iBatch copy() {
		// Shallow clone: the copy has its own vector but shares the parameter objects.
		return new Oracle9iBatch((Vector) batch.clone());
	}

}
