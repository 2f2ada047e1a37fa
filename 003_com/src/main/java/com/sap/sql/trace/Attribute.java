/*
 * Renders one named trace attribute as an indented XML element with the value passed through
 * Utils.escape. The constructor replaces a null tag name or value with the text "null". A tag
 * outside the allowed set is logged at info level but is still used as given, unescaped.
 */
package com.sap.sql.trace;

import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

public class Attribute implements Format {

	// attribute
	public final static String NR_BATCH               = "batchcalls";
	public final static String NR_VARS_PER_ADDBATCH   = "vars_per_batch";
	public final static String STACKTRACE             = "stacktrace";

	private String tagName;
	private String value;
	
    private static final Location TRACE = Location.getLocation(Attribute.class);
		
	private static Set allowedAttributes = new HashSet();
	static {
		allowedAttributes.add(NR_BATCH);
		allowedAttributes.add(NR_VARS_PER_ADDBATCH);
		allowedAttributes.add(STACKTRACE);
		// "null" is in the set so that a null tag name, already logged once above, is not logged a
		// second time as unknown.
		allowedAttributes.add("null");
	}
	

	public Attribute(String tagName, String value) {
		if ( tagName == null ) {
			TRACE.infoT("Tag name is null.");
			tagName = "null";
		} 
		if ( value == null ) {
			value = "null";
		}

		// Only a log entry results; construction never fails on an unknown name.
		if ( ! allowedAttributes.contains(tagName) ) {
			TRACE.infoT("Unknown tag name: " + tagName);
		}
		this.tagName  = tagName;
		this.value    = value;
	}

	public String toXML() {
		return "    <" + tagName + ">" 
			+ Utils.escape(value) 
			+ "</" + tagName + ">" + Utils.EOL;
	}
}
