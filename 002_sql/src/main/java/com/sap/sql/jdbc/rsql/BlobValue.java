/*
 * Wraps a non-null byte array as a bind value; getValue returns that same array.
 */
package com.sap.sql.jdbc.rsql;

public class BlobValue extends ColumnValue {

	private byte[] value;
	
	public BlobValue(byte[] value) {
		if (value==null) throw new IllegalArgumentException("Got NULL as BlobValue");
		this.value= value;
	}
	
	protected byte[] getValue() {
		return value; 
	}

}
