/*
 * Decorates another log entry with a level. The message is rebuilt through
 * CommonSQLParserErrors.msg under the syntaxError key, with the level and the wrapped message,
 * while the position is taken from the wrapped entry.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;

public class ParserLogEntry implements LogEntry {
    private String level;
    private LogEntry logEntry;

    ParserLogEntry(final String aLevel, final LogEntry aLogEntry) {
        super();
        this.level = aLevel;
        this.logEntry = aLogEntry;
    }

    /**
     * Get the logging text.
     */
    public String getMessage() {
        final String txt =
            CommonSQLParserErrors.msg("syntaxError", this.level, this.logEntry.getMessage());
        return txt;
    }

    /**
     * Get position of logging
     */
    public Position getPosition() {
        return this.logEntry.getPosition();
    }
}
