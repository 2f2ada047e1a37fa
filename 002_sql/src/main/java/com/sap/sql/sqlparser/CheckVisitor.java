package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.TableElement;

import java.util.List;

/**
 * A visitor for checks after parse.
 * The visitor is generates this way:
 * 	1.	The statement is traversed by the visitor.
 * 	2.	Called methods in the visitor can create log entries.
 * 	3.	The log entries are stored in a vector, which must be supplied
 * 		to the visitor as constructor argument.
 *  4.	performChecks() can do post-traversal checks ans create further
 *  	log entries.
 * The log entries are checked after the parse.
 */
abstract class CheckVisitor extends SQLVisitor {
	/**
	 * Shared with the caller and with other visitors; entries are only appended here, never read
	 * or cleared.
	 */
	private final List errorLog;
	
	/**
	 * Creates a CheckVisitor.
	 * @param anErrorLog the visitor stores error uinformation here.
	 */
	CheckVisitor(List anErrorLog){
		// Rejecting null up front means every log overload can add without a null check.
		if( null==anErrorLog)throw new IllegalArgumentException("errorLog null");
		errorLog=anErrorLog;
	}

	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 */
   final void log(String key){
	// All overloads funnel into this one list, so entries keep the order in which checks fired.
	errorLog.add(new LogEntryImpl(key));
   }
	
	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param pos the position in the SQL statement.
	 */
	final void log(String key, Position pos){
		errorLog.add(new LogEntryImpl(key, pos));
	}
	
	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param arg0 replaces the variable '{0}'
	 * in the message text.
	 */
	final void log(String key, String arg0){
		errorLog.add(new LogEntryImpl(key, arg0));
	}
	
	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param arg0 replaces the variable '{0}'
	 * in the message text.
	 * @param pos the position in the SQL statement.
	 */
	final void log(String key, String arg0, Position pos ){
		errorLog.add(new LogEntryImpl(key, arg0, pos));
	}

	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param arg0 replaces the variable '{0}'
	 * in the message text.
	 * @param arg1 replaces the variable '{1}'
	 * in the message text.
	 */
	final void log(String key, String arg0, String arg1){
		errorLog.add(new LogEntryImpl(key, arg0, arg1));
	}
	
	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param arg0 replaces the variable '{0}'
	 * in the message text.
	 * @param arg1 replaces the variable '{1}'
	 * in the message text.
	 * @param pos the position in the SQL statement.
	 */
	final void log(String key, String arg0, String arg1, Position pos){
		errorLog.add(new LogEntryImpl(key, arg0, arg1, pos));
	}
	
	/**
	 * Puts a new message into the log.
	 * @param key the identifier for the resource bundle 
	 * containing the log message text.
	 * @param arg0 replaces the variable '{0}'
	 * in the message text.
	 * @param arg1 replaces the variable '{1}'
	 * in the message text.
	 * @param arg2 replaces the variable '{2}'
	 * in the message text.
	 * @param pos the position in the SQL statement.
	 */
	final void log(String key, String arg0, String arg1, String arg2, Position pos){
		errorLog.add(new LogEntryImpl(key, arg0, arg1, arg2, pos));
	}
	
	/**
	 * Puts a generic LogEntry into the log.
	 * @param entry the LogEntry.
	 */
	final void log(LogEntry entry) {
		// Lets subclasses log entries they built themselves, bypassing LogEntryImpl.
		errorLog.add(entry);
	}
	
	/**
	 * Does post-parse actions, creates new log entries if necessary.
	 */
	void performChecks(){
	}

	/**
	 * Returns true if the visitor is inetended for the statement type.
	 * @param stmt the statement.
	 * @return true if the visitor may visjt this statement.
	 */
	abstract boolean acceptsStatement(SQLStatement stmt);
	
	/**
	 * Returns the SQL text of an AST rowvalue element.
	 * The text comprises the subtree starting at the node
	 * as text in SQL syntax.
	 * @param rowValue the row value
	 */
	static String toText(RowValue rowValue){
		// The argument -1 is passed unchanged to toSqlString for every row value rendered here.
		return rowValue.toSqlString(-1);
	}
	
	/**
	 * Returns the SQL text of an AST search condition.
	 * The text comprises the subtree starting at the node
	 * as text in SQL syntax.
	 * @param searchCondition the search condition AST node.
	 */
	static String toText(SearchCondition searchCondition){
		// Uses the same -1 argument as the row value variant, so both render the same way.
		return searchCondition.toSqlString(-1);
	}

	/**
	 * Returns the SQL text of an AST table element (column definition or constraint).
	 * @param tableElement the table element AST node.
	 */
	static String toText(TableElement tableElement){
		return tableElement.toSqlString(-1);
	}
}
