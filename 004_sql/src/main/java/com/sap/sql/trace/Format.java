/*
 * Contract for trace elements: render as an XML fragment or fill a SQLTraceCptRecord.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

public interface Format {
	public abstract String toXML();
	public abstract void setCptAttribute(SQLTraceCptRecord rec);
	
}
