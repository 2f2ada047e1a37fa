/*
 * Turns one field of a trace Record into an XML download element and declares that element in the
 * DTD. On its first call, toXML sets up the reflected getter through _initReflection and caches
 * the getter's return-type code. Each later call reuses both. It calls the getter on the record
 * and, if asked to, drops initial values. Dates are written as epoch milliseconds and every other
 * value through toString, then Format wraps the text. getDtd emits a PCDATA declaration named
 * after the token's download name, and getCommentedDtd puts the token's comment before it.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;
import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

class XmlTagSimple extends  XmlTag 
{

	private static final Location TRACE = Location.getLocation(
			XmlTagSimple.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");
	
	/**
	 * When true, toXML returns null for zero, empty, single-blank or "0" values instead of writing
	 * an element.
	 */
	private final boolean supressIfInitial;
	
	XmlTagSimple(SQLTraceParser.Token token, boolean suppressIfInitial){
		super(token);
		supressIfInitial = suppressIfInitial;
	}
	
	@Override
	protected String getDtd() {
		StringBuilder sb = new StringBuilder();
		Format.addPCDataElement(sb, token.getDownloadName());
		return sb.toString();
	}
	
	

	@Override
	protected String getCommentedDtd() {
		StringBuilder sb = new StringBuilder();
		Format.addDtdComment(sb, token.getComment(), token.getDownloadName());
		Format.addPCDataElement(sb, token.getDownloadName());
		return sb.toString();
	}
	
	/**
	 * Return-type code from _initReflection, set only on the first toXML call, while methodToCall
	 * is still null.
	 */
	private int iReturnType;
	
	@Override
	protected String toXML(Record rec) throws InternalTraceException {
		if (methodToCall == null) {
			iReturnType = _initReflection(true);
		}
		Object value = null;
		try {
			// Access errors and exceptions thrown by the getter are both rethrown as
			// InternalTraceException with reason EXTERNAL_ERROR.
			value = methodToCall.invoke(rec, (Object[]) null);
		} catch (IllegalAccessException e) {
			throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR,
					new Object[] { e.getMessage() }, e);
		} catch (InvocationTargetException e) {
			throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR,
					new Object[] { e.getMessage() }, e);
		}
		// A null getter result never produces an element, whatever supressIfInitial says.
		if (value == null) {
			return null;
		}
		if (supressIfInitial){
			// Initial values are "0" for long and int values, and "", " " or "0" for strings. Dates are
			// never suppressed.
			switch (iReturnType) {
			case TYPE_LONG:
				if ("0".equals(value.toString())){
					return null;
				}
				break;
			case TYPE_STRING:
				if ("".equals(value.toString()) || " ".equals(value.toString()) || "0".equals(value.toString())) {
					return null;
				}
				break;
			case TYPE_DATE:
				break;
			case TYPE_INTEGER:
				if ("0".equals(value.toString())) {
					return null;
				}
				break;
			}
		}
		String xmlValue = null;
		switch (iReturnType) {
		case TYPE_DATE:
			// For example, a Date one second after the epoch is written as "1000".
			xmlValue = Long.toString(((Date) value).getTime());
			break;
		default:
			xmlValue = value.toString();
			break;
		}
		return Format.getXMLElement(Format.ElementType.DOWNLOAD_ELEMENT, token.getDownloadName(), xmlValue);
	}
	
}
