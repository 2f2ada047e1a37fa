/*
 * Pairs a keyword's text with an integer type code, both set at construction.
 */
package com.sap.sql.sqlparser;

class Keyword {

	String keyword;
	int type;

	public Keyword(String keyword, int type) {
		this.keyword = keyword;
		this.type = type;
	}

	public String keyword() {
		return keyword;
	}

	public int type() {
		return type;
	}

}
