package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;

import java.util.List;
import java.util.Vector;

/**
 * Class to store error messages in a log and return them in an exception.
 *
 *
 */

public class CommonSQLParserException extends Exception  {

	/*
	 * List of log entries -> (severity, message, position)
	 */
	private Vector log = new Vector();

	public CommonSQLParserException(String text) {
		super();
		// Plain text is wrapped as a "plainText" entry so all errors share the LogEntry form.
		log.add(new LogEntryImpl("plainText", text));
	}

	public List getEntries() {
		return log;
	}

	public CommonSQLParserException(String text, int line) {
		super();
		// The column is set to 1 because only the line is known.
		log.add(new LogEntryImpl("plainText", text, new PositionImpl(line, 1)));
	}

	public CommonSQLParserException(List entries) {
		super();
		// Entries are copied, so later changes to the caller's list do not affect the exception.
		log.addAll(entries);
	}

	/*
	 * return a log entry with a certain index
	 */
	public LogEntry getEntry(int i) {
		// log is never reassigned from its initializer, so these null guards cannot trigger.
		if (log == null)
			return null;
		// An index past the end returns null; a negative index still throws.
		if (i >= log.size())
			return null;
		return (LogEntry)log.get(i);
	}

	/*
	 * return the number of entries in the log
	 */
	public int getSize() {
		if (log == null)
			return 0;
		return log.size();
	}

	/*
	 * return a multi line text with all messages
	 */
	public String getMessage() {
		// Each line has the form "- line:col - message", or "- message" without a position, e.g.
		// "- 3:14 - ...".
		if (log == null) {
			return new String("(empty)");
		}
		StringBuffer text = new StringBuffer();
		for (int ii=0; ii<log.size(); ii++) {
			LogEntry entry = (LogEntry)log.get(ii);
			text.append("- ");
			Position pos = entry.getPosition();
			if(pos != null) {
				text.append(Integer.toString(pos.getLine()));
				text.append(':');
				text.append(Integer.toString(pos.getColumn()));
				text.append(" - ");
			}
			text.append(entry.getMessage());
			text.append('\n');
		}
		return text.toString();
	}

}
