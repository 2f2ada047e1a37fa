/*
 * Keeps the recorded batch rows in the order they were added.
 */
package com.sap.sql.jdbc.oracle;

import java.util.Enumeration;
import java.util.Vector;

public class Oracle9iBatchStorage {

	private Vector storage = new Vector();

	public void addBatch(Oracle9iBatch batch) {
		storage.add(batch);
	}

	public Enumeration getBatches() {
		return storage.elements();
	}

	public int getBatchCount() {
		return storage.size();
	}

	/**
	 * Multiplies by the first row's count, assuming every row has as many parameters: 3 rows of 4
	 * give 12.
	 */
	public int getParameterCount() {
		if (getBatchCount() == 0)
			return 0;
		Oracle9iBatch firstBatch = (Oracle9iBatch) storage.get(0);
		return getBatchCount() * firstBatch.getParameterCount();
	}

	public void clear() {
		storage = new Vector();
	}
}
