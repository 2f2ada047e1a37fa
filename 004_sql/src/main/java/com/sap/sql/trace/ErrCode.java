/*
 * Pairs a database error code with its SQL state and renders both as errcode and sqlstate elements
 * or copies them onto a trace record.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

public class ErrCode implements Format {

	private int errCode = 0;
	private String SQLState;

	public ErrCode(int errCode, String dbState) {
		this.errCode = errCode;
		this.SQLState = dbState;
	}

	public String toXML() {
		// StringBuffer.append writes a null SQL state as the text "null"; neither value is
		// escaped.
		return new StringBuffer().append("    <").append(Constants.ERRCODE).append(">").append(errCode).append(
				"</").append(Constants.ERRCODE).append(">" + Utils.EOL).append("    <").append(
				Constants.SQLSTATE).append(">").append(SQLState).append(
				"</").append(Constants.SQLSTATE).append(">" + Utils.EOL).toString();
	}
	
	public void setCptAttribute(SQLTraceCptRecord rec) {
		rec.setErrcode(errCode);
		rec.setSQLState(SQLState);
	}
}
