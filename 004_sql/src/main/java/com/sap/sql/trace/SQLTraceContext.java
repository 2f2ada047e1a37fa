/*
 * A plain holder for one trace context: the program name, line number and generation time of the
 * traced code, plus the set of table names it touched. Values come from the three-argument
 * constructor or the setters. The no-argument constructor leaves -1 for the number fields and null
 * for the name and table set.
 */
package com.sap.sql.trace;

import java.util.HashSet;
import java.util.Set;

public class SQLTraceContext implements TraceContext{

	private String progName = null;
	private int lineNumber = -1;
	private long generationTimeMillis = -1;
	private Set tableNames;

	public SQLTraceContext() {
	}

	public SQLTraceContext(long generationTimeMillis, String progName, int lineNumber){
		this.progName = progName;
		this.lineNumber = lineNumber;
		this.generationTimeMillis = generationTimeMillis;
	}

	public String getProgramName() {
		return progName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public long getGenerationTimeMillis() {
		return generationTimeMillis;
	}

	public Set getTableNames() {
		return tableNames;
	}


	/**
	 * Stores the given set itself, not a copy, so later addTable calls add into the caller's set.
	 */
	public void setTableNames(Set s){
		tableNames = s;
	}

	/**
	 * Creates a HashSet on first use; adding a table name that is already present leaves the set
	 * unchanged.
	 */
	public void addTable(String tableName){
		if(tableNames == null){
			tableNames = new HashSet();
		}
		tableNames.add(tableName);
	}

	public void setLineNumber(int i){
		lineNumber = i;
	}

	public void setProgramName(String progName){
		this.progName = progName;
	}

	public void setGenerationTimeMillis(long i){
		generationTimeMillis = i;
	}

}
