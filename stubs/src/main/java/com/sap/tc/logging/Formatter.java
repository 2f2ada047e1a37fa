/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * Turns a record into the text a log writes; a header and a footer frame each file.
 */
package com.sap.tc.logging;

public abstract class Formatter {
    public abstract String format(LogRecord rec);

    public String getHeader(Log log) {
        return "";
    }

    public String getFooter(Log log) {
        return "";
    }
}
