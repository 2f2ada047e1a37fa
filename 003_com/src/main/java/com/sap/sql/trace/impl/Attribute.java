/*
 * Wraps one extra trace value under a token and renders it as a single XML element indented four
 * spaces. A token outside the allowed set is only logged, which does not throw, so construction
 * still finishes.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

class Attribute extends Format {
	private final static Location TRACE = Location.getLocation(Attribute.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");
	/**
	 * Filled once by the static block and only read afterwards.
	 */
	private static final Set<Token> allowedAttributes = new HashSet<Token>();
	private final String value;
	private final Token token;
	static {
		allowedAttributes.add(Token.NR_BATCH);
		allowedAttributes.add(Token.NR_PARAMS_SET_PER_ADDBATCH);
		allowedAttributes.add(Token.STACKTRACE);
	}

	Attribute(Token token, String value) {
		// A null value becomes the text "null", so Utils.escape never receives null.
		if (value == null) {
			this.value = "null";
		} else {
			this.value = value;
		}
		if (!allowedAttributes.contains(token)) {
			InternalTraceException.traceException(TRACE, SQLTraceException.Reason.ILLEGAL_VALUE, new Object[] { token,
					"allowedAttributes" });
		}
		this.token = token;
	}

	@Override
	public String toXML() {
		return getXMLElement(ElementType.ELEMENT, token.getName(), Utils.escape(value));
	}

}
