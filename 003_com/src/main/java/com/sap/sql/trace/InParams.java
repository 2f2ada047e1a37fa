/*
 * A list of input values that renders itself either as XML or as a map keyed by position. Null
 * entries appear as the text "null" in both forms, and other entries as their toString text,
 * escaped only in the XML form.
 */
package com.sap.sql.trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InParams extends ArrayList implements Format {

    /* Create a static serialVersionUID to make the java serialization
     * mechanism happy */
	static final long serialVersionUID = -4041971035582930020L;

	private final static String EOL = Utils.EOL;
	private final static String IN_B = "<" + Constants.IN + ">";
	private final static String IN_E = "</" + Constants.IN + ">";
	private final static String INPARAMS_B = "<" + Constants.INPARAMS + ">";
	private final static String INPARAMS_E = "</" + Constants.INPARAMS + ">";
	/**
	 * Created once per instance and refilled by each toDsr call.
	 */
	private HashMap dsrMap = null;
	
	public InParams() {
		dsrMap= new HashMap();
	}

	public String toXML() {
		String indent = "      ";

		// An empty list produces no output at all, not an empty wrapper element.
		if (this.isEmpty()) {
			return "";
		}

		// A single value is written as a lone in element without the inparams wrapper; two or more
		// go inside the wrapper, each indented by six spaces.
		if ( this.size() == 1 ) {
			if (this.get(0) == null) {
				return "    " + IN_B + "null" + IN_E + EOL;
			} else {
				return "    " + IN_B + Utils.escape(this.get(0).toString()) + IN_E + EOL;
			}
		}

		StringBuffer sb = new StringBuffer();

		sb.append("    " + INPARAMS_B + EOL);
		for (int i = 0; i < size(); i++) {
			sb.append(indent + IN_B);
			if(this.get(i) == null) {
				sb.append("null");
			} else {
				sb.append(Utils.escape(this.get(i).toString()));
			}

			sb.append(IN_E + EOL);
		}
		sb.append("    " + INPARAMS_E + EOL);

		return sb.toString();
	}

	/**
	 * Clears and refills the same map on every call, so a map returned earlier changes with the
	 * next call. A three-element list gives the keys InParam0, InParam1 and InParam2.
	 */
	public Map toDsr() {
		dsrMap.clear();
		for (int i = 0; i < size(); i++) 
		{
			if(this.get(i) == null) {
				dsrMap.put("InParam" + i, "null");
			} else {
				dsrMap.put("InParam" + i, this.get(i).toString());
			}
		}
		return dsrMap;
	}
	
}
