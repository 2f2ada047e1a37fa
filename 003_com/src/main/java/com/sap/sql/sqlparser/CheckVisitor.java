package com.sap.sql.sqlparser;

import com.sap.sql.tree.OpenSqlTextExpert;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SqlTextExpert;
import com.sap.sql.tree.ValueExpression;

import java.util.List;

/**
 *	Helper class - base class of all checking visitors
 *  WARNING: do not introduce side effects by visit methods
 */

abstract class CheckVisitor extends SQLVisitor  {

	/** list of errors and other messages - passed by caller */
	private final List errorLog;
	
	/**
	 * The log is shared with the caller and with sibling checkers, so a null list is rejected here
	 * rather than failing on the first log call.
	 */
	CheckVisitor(List anErrorLog) {
		if(null == anErrorLog) {
			throw new IllegalArgumentException("errorLog null");
		}
		errorLog = anErrorLog;
	}

	/**
	 * log a key without any formatting arguments
	 */
	final void log(String key) {
		// Entries are only appended; the caller decides when a non-empty log becomes an exception.
		errorLog.add(new LogEntryImpl(key));
	}

	/**
	 * log a key without any formatting arguments
	 * at a given position
	 */
	final void log(String key, Position pos) {
		errorLog.add(new LogEntryImpl(key, pos));
	}

	/**
	 * log a key with a single formatting argument
	 */
	final void log(String key, String f0) {
		errorLog.add(new LogEntryImpl(key, f0));
	}

	/**
	 * log a key with a single formatting argument
	 * at a given position
	 */
	final void log(String key, String f0, Position pos) {
		errorLog.add(new LogEntryImpl(key, f0, pos));
	}

	/**
	 * log a key with two formatting arguments
	 */
	final void log(String key, String f0, String f1) {
		errorLog.add(new LogEntryImpl(key, f0, f1));
	}

	/**
	 * log a key with two formatting arguments
	 * at a given position
	 */
	final void log(String key, String f0, String f1, Position pos) {
		errorLog.add(new LogEntryImpl(key, f0, f1, pos));
	}

	/**
	 * log a key with three formatting arguments
	 * at a given position
	 */
	final void log(String key, String f0, String f1, String f2, Position pos) {
		errorLog.add(new LogEntryImpl(key, f0, f1, f2, pos));
	}

	/**
	 * log an entry
	 */
	final void log(LogEntry entry) {
		// A prebuilt entry is added as is, for messages that need more arguments than the
		// overloads accept.
		errorLog.add(entry);
	}

	/**
	 * do any checks after visiting a sql statement tree
	 */
	void performChecks() {};
	
	/*
	 * return true if this type of statement should be visited
	 */
	abstract boolean acceptsStatement(SQLStatement s);
	
	/*
	 * an Open SQL text expert
	 */
	private static final SqlTextExpert OPEN_SQL_EXPERT = new OpenSqlTextExpert();

	/**
	 * return the position of a value expression or null if it doesn't provide position information
	 */
	static Position getPosition(RowValue rowValue) {
		// Only value expressions carry a token position; other row values yield null, which the
		// position-taking log overloads receive unchanged.
		if (rowValue instanceof ValueExpression) {
			return ((ValueExpression) rowValue).getTokenPosition();
		} else {
			return null;
		}
	}
	
	/**
	 * get a string representation of some RowValue for error messages
	 */
	static String toText(RowValue rowValue) {
		StringBuffer buffer = new StringBuffer();
		// Rendering always uses the Open SQL text expert, so messages show Open SQL syntax
		// whatever dialect the statement targets.
		rowValue.toSqlTxt(OPEN_SQL_EXPERT, buffer);
		return buffer.toString();
	}
	
	/**
	 * get a string representation of some SearchCondition for error messages
	 */
	static String toText(SearchCondition rowValue) {
		// Same rendering as for row values, applied to a condition.
		StringBuffer buffer = new StringBuffer();
		rowValue.toSqlTxt(OPEN_SQL_EXPERT, buffer);
		return buffer.toString();
	}


}
