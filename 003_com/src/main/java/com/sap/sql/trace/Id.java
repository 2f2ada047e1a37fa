/*
 * Gives an object a trace id and writes it as an element whose tag names the id's kind. The id is
 * the object's hashCode in decimal, or "null" for a null object. The tag defaults to rsid. A
 * non-null tag from the two-argument constructor replaces that default even when it is not one of
 * the nine known names, which are checked only to log unknown ones.
 */
package com.sap.sql.trace;

import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

public class Id implements Format {

	public final static String DIRECT_STMT                = "dstmtid";
	public final static String PREPARED_STMT              = "pstmtid";
	public final static String POOLED_STMT                = "pooledstmtid";
	public final static String PHYS_STMT                  = "physstmtid";
	public final static String RESULT_SET                 = "rsid";
	public final static String CONNECTION_ID              = "dconnid";
	public final static String POOLED_CONNECTION_ID       = "pooledconnid";
	public final static String LOG_POOLED_CONNECTION_ID   = "logpooledconnid";
	public final static String PHYS_CONNECTION_ID         = "physconnid";

	private final static String EOL = Utils.EOL;
	
	private String id;
	/**
	 * Kept when the one-argument constructor is used, or when the tag passed is null.
	 */
	private String tag = RESULT_SET;
	
    private static final Location TRACE = Location.getLocation(Id.class);

	/**
	 * Used only to decide whether to log; it never rejects a tag.
	 */
	private static Set allowedPrefixes = new HashSet();
	static {
		allowedPrefixes.add(DIRECT_STMT);
		allowedPrefixes.add(PREPARED_STMT);
		allowedPrefixes.add(POOLED_STMT);
		allowedPrefixes.add(PHYS_STMT);
		allowedPrefixes.add(RESULT_SET);
		allowedPrefixes.add(CONNECTION_ID);
		allowedPrefixes.add(POOLED_CONNECTION_ID);
		allowedPrefixes.add(LOG_POOLED_CONNECTION_ID);
		allowedPrefixes.add(PHYS_CONNECTION_ID);
	}

	public Id(Object o) {
		if ( o == null ) {
			this.id = "null";
		} else {
			// Distinct objects can share a hashCode and so share an id. An object whose hashCode
			// is 42 is written as "    <rsid>42</rsid>" followed by EOL.
			this.id = "" + o.hashCode();
		}
	}
	
	public Id(Object o, String tag) {
		if ( o == null ) {
			this.id = "null";
		} else {
			this.id = "" + o.hashCode();
		}
		if( tag != null ) {
			if( ! allowedPrefixes.contains(tag) ) {
				TRACE.infoT("Unknown prefix:" + tag);
			}
			// Assigned after the check, so an unknown tag such as "xyz" is logged and then written
			// as the element name unchanged.
			this.tag = tag;
		}
	}
	
	public String getId() {
		return id;
	}
			
	// writes the id as an xml element named after the tag
	public String toXML() {
		return "    <" + tag + ">" 
			+ id 
			+ "</" + tag + ">" 
			+ EOL;
	}
	
}
