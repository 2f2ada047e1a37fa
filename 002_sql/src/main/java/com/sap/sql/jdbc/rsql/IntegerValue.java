/*
 * Wraps a primitive int as a bind value, so it cannot be null.
 */
package com.sap.sql.jdbc.rsql;

public class IntegerValue extends ColumnValue {

	private int value;
	
	public IntegerValue(int value) {
		this.value = value;
	}
	
	protected int getValue() {
		return value; 
	}

}
