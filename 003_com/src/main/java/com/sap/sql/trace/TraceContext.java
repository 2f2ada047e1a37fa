/*
 * Context for a traced call: program name, line number, generation time in milliseconds and table
 * names.
 */
package com.sap.sql.trace;

import java.util.Set;

public interface TraceContext {

	public String getProgramName();
	public int getLineNumber();
	public long getGenerationTimeMillis();
	public Set<String> getTableNames();

}
