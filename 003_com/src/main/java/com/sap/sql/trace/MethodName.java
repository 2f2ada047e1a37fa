/*
 * Holds a method name that setMethodName can replace, and writes it unescaped as a location
 * element; a null name appears as the text "null".
 */
package com.sap.sql.trace;

public class MethodName implements Format {
	private String methodName;
	
	public MethodName(String methodName) {
		this.methodName=methodName;
	}

	public String toXML() {
		return "    <" + Constants.METHODNAME + ">" 
			+ methodName 
			+ "</" + Constants.METHODNAME + ">" 
			+ Utils.EOL;
	}
	
	public void setMethodName(String methodName) {
		this.methodName=methodName;
	}
	
}
