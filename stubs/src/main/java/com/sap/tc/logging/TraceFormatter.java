/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * One line a record: time, severity, location, thread and message.
 */
package com.sap.tc.logging;

import java.text.SimpleDateFormat;

public class TraceFormatter extends Formatter {
    private static final String EOL = System.getProperty("line.separator");

    public String format(LogRecord rec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(rec.getTime()) + " "
            + Severity.toString(rec.getSeverity()) + " " + rec.getLocationName()
            + (rec.getSubloc() == null ? "" : "." + rec.getSubloc()) + " [" + rec.getThreadName() + "] "
            + message(rec) + EOL;
    }
}
