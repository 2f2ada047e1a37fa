/*
 * Writes an error code and SQL state as two consecutive elements. The state is not escaped, and a
 * null state appears as the text "null" through string concatenation.
 */
package com.sap.sql.trace;

public class ErrCode implements Format {

	private int errCode    = 0;
	private String SQLState;

	public ErrCode(int errCode, String SQLState) {
		this.errCode  = errCode;
		this.SQLState = SQLState;

	}

	public String toXML() {
		return "    <" + Constants.ERRCODE + ">" 
			+ errCode 
			+ "</" + Constants.ERRCODE + ">" 
			+ Utils.EOL
			+ "    <" + Constants.SQLSTATE + ">" 
			+ SQLState 
			+ "</" + Constants.SQLSTATE + ">" 
			+ Utils.EOL;
	}
}
