/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * One <record> element a record, inside one <log> element a file.
 */
package com.sap.tc.logging;

public class XMLFormatter extends Formatter {
    private static final String EOL = System.getProperty("line.separator");

    public String format(LogRecord rec) {
        return "  <record><id>" + rec.getId() + "</id><time>" + rec.getTime().getTime() + "</time><severity>"
            + Severity.toString(rec.getSeverity()) + "</severity><location>" + escape(rec.getLocationName())
            + "</location><thread>" + escape(rec.getThreadName()) + "</thread><msg>" + escape(message(rec))
            + "</msg></record>" + EOL;
    }

    public String getHeader(Log log) {
        return "<?xml version=\"1.0\"?>" + EOL + "<log>" + EOL;
    }

    public String getFooter(Log log) {
        return "</log>" + EOL;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
