/*
 * Pairs a keyword string with an int token type, read back through keyword() and type().
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

/**
 * A helper class for keyword support.
 */

class Keyword {
	String keyword;
	int type;
	
	public Keyword(String keywordName, int tokenType) {
		keyword = keywordName;
		type = tokenType;
	}
	
	public String keyword() {
    return keyword;
  }
	
	public int type() {
    return type;
  }
}
