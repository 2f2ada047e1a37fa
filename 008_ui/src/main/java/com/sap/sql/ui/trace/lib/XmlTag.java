/*
 * Contract for one record field: its DTD declarations, XML output and required flag.
 */
package com.sap.sql.ui.trace.lib;

public interface XmlTag {
	public String getDtd();
	
	public String getCommentedDtd();
	
	public String getXml(Record r);
	
	public String getTagName();
	
	public boolean isRequired();
}
