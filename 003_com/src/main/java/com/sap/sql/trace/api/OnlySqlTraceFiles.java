package com.sap.sql.trace.api;

/**
 * Accepts the names of the SQL trace's files (prefix.number.xml), of all traces or of the trace
 * with the given prefix.
 */
public class OnlySqlTraceFiles extends com.sap.sql.trace.OnlySqlTraceFiles {

	public OnlySqlTraceFiles() {
		super();
	}

	public OnlySqlTraceFiles(String prefix) {
		super(prefix);
	}
}
