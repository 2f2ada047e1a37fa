/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * Turns a record into the text a log writes; a header and a footer frame each file.
 */
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.List;

public abstract class Formatter {
    public abstract String format(LogRecord rec);

    /** The record's message with its arguments formatted into it. */
    protected static String message(LogRecord rec) {
        String msg = rec.getMsgClear();
        List<Object> args = rec.getArgObjs();
        if (msg == null || args == null || args.isEmpty()) {
            return msg;
        }
        try {
            return MessageFormat.format(msg, args.toArray());
        } catch (IllegalArgumentException e) {
            return msg;
        }
    }

    public String getHeader(Log log) {
        return "";
    }

    public String getFooter(Log log) {
        return "";
    }
}
