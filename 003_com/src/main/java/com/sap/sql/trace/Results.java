/*
 * Wraps one result string in an indented result element, passing it through Utils.escape. A null
 * result is written as the text "null" without calling escape.
 */
package com.sap.sql.trace;

public class Results implements Format{

	public final static String EOL = Utils.EOL;
	private final static String RESULT_B = "<" + Constants.RESULT + ">";
	private final static String RESULT_E = "</" + Constants.RESULT + ">";
	private String res;
	
	public Results(String res) {
		this.res = res;
	}

	public String toXML() {
		
		if (res == null) {
			return "    " + RESULT_B + "null" + RESULT_E + EOL;
		} else {
			return "    " + RESULT_B + Utils.escape(res) + RESULT_E + EOL;
		}
	}

}
