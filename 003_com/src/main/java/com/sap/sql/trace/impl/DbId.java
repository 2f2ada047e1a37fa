package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

/**
 * Identifier of the database (data source) a traced call runs against.
 */
class DbId extends Format {

	private final String id;

	/**
	 * A null name is stored as the text "null".
	 */
	DbId(final String dbName) {
		// So the element always has text; a missing name and the name "null" then look the same.
		this.id = (dbName == null ? "null" : dbName);
	}

	@Override
	public String toXML() {
		// The id is escaped, so characters such as "<" and "&" cannot break the XML.
		return getXMLElement(ElementType.ELEMENT, Token.DBID.getName(), Utils.escape(id));
	}
}
