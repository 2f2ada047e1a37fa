/*
 * Collects input parameter strings in call order and renders them by count. No values give
 * nothing, one value gives a bare IN element, and more values give an INPARAMS wrapper holding one
 * IN sub-element for each value.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

import java.util.ArrayList;
import java.util.List;

class InParams extends Format {
	private List<String> params;

	InParams() {
		params = new ArrayList<String>();
	}

	@Override
	public String toXML() {

		if (params.size() == 0) {
			return "";
		}

		if (params.size() == 1) {
			// A null is written as the text "null" instead of being passed to Utils.escape, and
			// the loop below does the same.
			if (params.get(0) == null) {
				return getXMLElement(ElementType.ELEMENT, Token.IN.getName(), "null");
			}
			return getXMLElement(ElementType.ELEMENT, Token.IN.getName(), Utils.escape(params.get(0)));
		}

		StringBuilder sb = new StringBuilder();
		openXMLElement(sb, ElementType.ELEMENT, Token.INPARAMS.getName());
		for (String param : params) {
			if (param == null) {
				param = "null";
			} else {
				param = Utils.escape(param);
			}

			addXMLElement(sb, ElementType.SUB_ELEMENT, Token.IN.getName(), param);
		}
		closeXMLElement(sb, ElementType.ELEMENT, Token.INPARAMS.getName());
		return sb.toString();
	}

	void add(final String param) {
		params.add(param);
	}
}
