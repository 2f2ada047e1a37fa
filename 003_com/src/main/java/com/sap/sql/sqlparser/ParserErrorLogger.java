package com.sap.sql.sqlparser;

import com.sap.sql.tree.PositionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class for Parser.  It holds errors derived by message
 * integers from antlr and sap sql.
 */
final class ParserErrorLogger {
    /**
     * Keeps errors in the order they were added; getErrorList returns this live list, not a copy.
     */
    private final List errorList;

    ParserErrorLogger() {
        super();
        this.errorList = new ArrayList();
    }

    void add(LogEntry entry) {
        this.errorList.add(entry);
    }

    /**
     * Records free text with the tag "plainText" at the given line and column.
     */
    void logPlainText(String text, int line, int col) {
        this.errorList.add(new LogEntryImpl("plainText", text, new PositionImpl(line, col)));
    }

    List getErrorList() {
        return this.errorList;
    }

    void clear() {
        this.errorList.clear();
    }

    int size() {
        return this.errorList.size();
    }
}
