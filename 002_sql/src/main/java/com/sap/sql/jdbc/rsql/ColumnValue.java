/*
 * Base of the bind value wrappers, holding each value's offset in the value list.
 */
package com.sap.sql.jdbc.rsql;

public abstract class ColumnValue {

	private int valueListOffset;

	protected void setValueListOffset(int offset) {
		valueListOffset = offset;
	}
	protected int getOffset() {
		return valueListOffset;
	}
	
}
