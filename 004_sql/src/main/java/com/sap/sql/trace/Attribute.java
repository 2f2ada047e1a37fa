/*
 * Holds one named trace attribute, renders it as an indented XML element and can copy selected
 * tags onto a SQLTraceCptRecord. The element text is built once in the constructor, so toXML only
 * returns the cached string.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

public class Attribute implements Format {

	public static final String NR_VARS_PER_ADDBATCH = "vars_per_batch";
	public static final String NR_BATCH = "batchcalls";
	public static final String STACKTRACE = "stacktrace";

	private String tagName; // needed by SQLTraceCptRecord
	private String value; // needed by SQLTraceCptRecord
	private StringBuffer sb = new StringBuffer();
	private static final Location TRACE = Location.getLocation(Attribute.class);
	/**
	 * Whitelist of tag names; a name outside it is still accepted and is only noted on the trace
	 * location.
	 */
	private static Set allowedAttributes = new HashSet();
	static {
		allowedAttributes.add(NR_BATCH);
		allowedAttributes.add(NR_VARS_PER_ADDBATCH);
		allowedAttributes.add(STACKTRACE);
	}

    /**
     * Constructor.
     * @param tagName name of the XML tag; unknown names are only traced.
     * @param value tag content; <code>null</code> is written as "null".
	 */
	public Attribute(String tagName, String value) {
		if (tagName == null) {
			Utils.logAndThrowRuntimeException(this, TRACE, "com.sap.sql.trace_1604", new Object[] { "tagName" });
		}
		if (value == null) {
			value = "null";
		}
		if (!allowedAttributes.contains(tagName)) {
			TRACE.infoT("Unknown tag name: "+tagName);
		}
		this.tagName = tagName;
		this.value = value;
		// Only the value passes through Utils.escape; the tag name is written as given, indented
		// four spaces and ended with Utils.EOL.
		sb.append("    <").append(tagName).append(">").append(Utils.escape(value)).append("</").append(tagName).append(">").append(Utils.EOL);
	}

	public String toXML() {
		return sb.toString();
	}

	public void setCptAttribute(SQLTraceCptRecord rec) {
		if (tagName.equals(NR_VARS_PER_ADDBATCH)) {
			// The value must parse as a long, otherwise new Long throws NumberFormatException,
			// which includes a null value stored as "null"; tags other than these two leave the
			// record untouched.
			rec.setNrVarsPerAddBatch(new Long(value));
		} else if (tagName.equals(STACKTRACE)) {
			rec.setStackTrace(value);
		}

	}
}
