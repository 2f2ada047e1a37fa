/*
 * Wraps a primitive double as a bind value, so it cannot be null.
 */
package com.sap.sql.jdbc.rsql;

public class DoubleValue extends ColumnValue {

	private double value;
	
	public DoubleValue(double value) {
		this.value = value;
	}
	
	protected double getValue() {
		return value; 
	}

}
