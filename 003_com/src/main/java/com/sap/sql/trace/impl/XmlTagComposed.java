/*
 * Writes a property whose getter returns an array as one outer element holding one sub-element per
 * value, and produces the matching DTD text. The sub-element name is fixed per instance; for the
 * tables token, for example, it is the table element.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;
import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;

class XmlTagComposed extends XmlTag {
    private static final Location TRACE = Location.getLocation(XmlTagComposed.class.getName(),
            "opensqlkernel", "BC-JAS-PER-SQL");

	private final String subTagName;

	XmlTagComposed(SQLTraceParser.Token token, String subTagName) {
        super(token);
	    this.subTagName = subTagName;
    }
	
    @Override
    protected String getDtd() {
        final StringBuilder sb = new StringBuilder();
        
        Format.addPCDataSubElement(sb, token.getDownloadName(), subTagName);
        
        return sb.toString(); 
    }
    
    @Override
    protected String getCommentedDtd() {
        final StringBuilder sb = new StringBuilder();
        
        Format.addDtdComment(sb, token.getComment(), token.getDownloadName());
        Format.addElement(sb, token.getDownloadName(), subTagName);
        Format.addPCDataSubElement(sb, token.getDownloadName(), subTagName);
        
        return sb.toString(); 
    }

    @Override
    public String toXML( Record rec )
    throws InternalTraceException {
        //for corner cases we need reflection. . .
        if (methodToCall == null) {
            // The getter is looked up on the first call and kept in methodToCall for all later
            // records.
            _initReflection(false);
        }
        String[] values = null;
        try {
            // The getter belongs to RecordImpl, so rec has to be one; if the getter itself throws,
            // this surfaces as InvocationTargetException and is wrapped as EXTERNAL_ERROR.
            values = (String[]) methodToCall.invoke(rec, (Object[]) null);
        } catch (IllegalAccessException e) {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, new Object[] { e.getMessage() }, e);
        } catch (InvocationTargetException e) {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR, new Object[] { e.getMessage() }, e);
        }
                       
        // A null array produces no element, so XmlHelper appends nothing for this tag, while an
        // empty array still produces an empty outer element.
        if (values == null) {
            return null;
        }
        
        final StringBuilder sb = new StringBuilder();
        // add tag only once
        Format.openXMLElement(sb, Format.ElementType.DOWNLOAD_ELEMENT, token.getDownloadName());
        for (final String value : values) {
            Format.addXMLElement(sb, Format.ElementType.DOWNLOAD_SUB_ELEMENT, subTagName, value);
        }          
        Format.closeXMLElement(sb, Format.ElementType.DOWNLOAD_ELEMENT, token.getDownloadName());
            
        return sb.toString();
    }
}
