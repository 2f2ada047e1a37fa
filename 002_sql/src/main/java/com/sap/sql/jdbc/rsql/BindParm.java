/*
 * Holds one bind-list entry: operator, arity, column index, value-list index and escape character.
 * The fields are filled through setters and have no getters, so the debug trace is the only code
 * here that reads them.
 */
package com.sap.sql.jdbc.rsql;

import com.sap.tc.logging.Location;

class BindParm {

	private short operator;
	private short arity;
	private short columnIndex;
	private int valueListIndex;
	/**
	 * Stays 0 unless setEscape is called.
	 */
	private char escape = 0;
	
	private static final Location TRACE = Location.getLocation(BindParm.class);
	
	protected void setOperator(short op) {
		operator = op;
	}
	protected void setArity(short arity) {
		this.arity = arity;
	}
	protected void setColumnIndex(short colIndex) {
		columnIndex = colIndex;
	}
	protected void setValueListIndex(int valListIndex) {
		valueListIndex = valListIndex;
	}
	protected void setEscape(char escape) {
		this.escape = escape;
	}
	
	/**
	 * Writes each field as its own debug line, prefixed with the entry's position i.
	 */
	protected void traceBindParm(int i) {
		TRACE.debugT("BindList["+i+"].Operator: "+operator);
		TRACE.debugT("BindList["+i+"].Arity: "+arity);
		TRACE.debugT("BindList["+i+"].ColumnIndex: "+columnIndex);
		TRACE.debugT("BindList["+i+"].ValueListIndex: "+valueListIndex);
		TRACE.debugT("BindList["+i+"].EscapeChar: "+escape);
	}
}
