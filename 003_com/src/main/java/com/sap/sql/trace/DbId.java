/*
 * Keeps a database name, with null stored as the text "null", and writes it unescaped as an
 * indented dbid element.
 */
package com.sap.sql.trace;

public class DbId implements Format {

	private String id;

	public DbId(String dbName) {
		if( dbName == null ) {
			id = "null";	
		} else {
			id = dbName;
		}
	}

	public String getDbSid() {
		return id;
	}

	public String toXML() {
		return "    <" + Constants.DBID + ">" 
			+ id 
			+ "</" + Constants.DBID + ">" + Utils.EOL;
	}
}
