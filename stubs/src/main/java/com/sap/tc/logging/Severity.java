/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had:
 * the severity levels, ordered so that a controller logs what is at or above its effective severity.
 */
package com.sap.tc.logging;

public final class Severity {
    public static final int ALL = 0;
    public static final int DEBUG = 100;
    public static final int PATH = 200;
    public static final int INFO = 300;
    public static final int WARNING = 400;
    public static final int ERROR = 500;
    public static final int FATAL = 600;
    public static final int MAX = 700;
    public static final int NONE = 701;

    private Severity() {
    }

    public static String toString(int severity) {
        if (severity <= ALL) return "All";
        if (severity <= DEBUG) return "Debug";
        if (severity <= PATH) return "Path";
        if (severity <= INFO) return "Info";
        if (severity <= WARNING) return "Warning";
        if (severity <= ERROR) return "Error";
        if (severity <= FATAL) return "Fatal";
        if (severity <= MAX) return "Max";
        return "None";
    }

    public static int parse(String name) {
        String n = name.trim().toUpperCase();
        if (n.equals("ALL")) return ALL;
        if (n.equals("DEBUG")) return DEBUG;
        if (n.equals("PATH")) return PATH;
        if (n.equals("INFO")) return INFO;
        if (n.equals("WARNING")) return WARNING;
        if (n.equals("ERROR")) return ERROR;
        if (n.equals("FATAL")) return FATAL;
        if (n.equals("MAX")) return MAX;
        if (n.equals("NONE")) return NONE;
        return Integer.parseInt(n);
    }
}
