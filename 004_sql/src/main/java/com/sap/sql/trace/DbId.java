/*
 * Wraps a database id, caches its XML element at construction and copies the id onto a trace
 * record.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

public class DbId implements Format {

	protected String id;
	protected StringBuffer sb = new StringBuffer();

	public DbId(String id) {
		if (id == null) {
			this.id = "null";
		} else {
			// Unlike Attribute, the id goes into the XML without escaping.
			this.id = id;
		}
		sb.append("    <").append(Constants.DBID).append(">").append(this.id).
		append("</").append(Constants.DBID).append(">").append(Utils.EOL);
	}
	
	public String getDbSid() {
		return id;
	}
	
	public String toXML() {
		return sb.toString();
	}

	public void setCptAttribute(SQLTraceCptRecord rec) {
		rec.setDbId(id);
	}
}
