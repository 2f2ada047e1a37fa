/*
 * Wraps a non-null char array as a bind value; getValue returns that same array.
 */
package com.sap.sql.jdbc.rsql;

public class ClobValue extends ColumnValue {

	private char[] value;
	
	public ClobValue(char[] value) {
		if (value==null) throw new IllegalArgumentException("Got NULL as ClobValue");
		this.value= value;
	}
	
	protected char[] getValue() {
		return value; 
	}

}
