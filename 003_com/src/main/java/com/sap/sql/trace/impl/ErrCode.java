/*
 * Renders an error code and an SQL state as two sibling XML elements, each indented four spaces.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

class ErrCode extends Format {

	private final int errCode;
	private final String SQLState;

	ErrCode(final int errCode, final String SQLState) {
		this.errCode = errCode;
		this.SQLState = SQLState;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();

		addXMLElement(sb, ElementType.ELEMENT, Token.ERRCODE.getName(), Integer.toString(errCode));
		// StringBuilder writes a null SQL state as the text "null".
		addXMLElement(sb, ElementType.ELEMENT, Token.SQLSTATE.getName(), SQLState);

		return sb.toString();
	}

}
