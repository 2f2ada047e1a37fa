/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A log category: records are written with the location they come from.
 */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

public class Category extends LogController {
    private static final Map<String, Category> CATEGORIES = new HashMap<String, Category>();
    private static final Category ROOT = new Category("/", null);

    public static final Category SYSTEM = getCategory("/System");
    public static final Category APPLICATIONS = getCategory("/Applications");
    public static final Category SYS_DATABASE = getCategory("/System/Database");

    private Category(String name, Category parent) {
        super(name, parent);
    }

    public static synchronized Category getCategory(String name) {
        if (name == null || name.length() == 0 || name.equals("/")) {
            return ROOT;
        }
        Category cat = CATEGORIES.get(name);
        if (cat == null) {
            int slash = name.lastIndexOf('/');
            cat = new Category(name, slash <= 0 ? ROOT : getCategory(name.substring(0, slash)));
            CATEGORIES.put(name, cat);
        }
        return cat;
    }

    public void errorT(Location loc, String msg) { write(Severity.ERROR, loc, null, msg, null, null); }
    public void errorT(Location loc, String msg, Object[] args) { write(Severity.ERROR, loc, null, msg, args, null); }
    public void warningT(Location loc, String msg) { write(Severity.WARNING, loc, null, msg, null, null); }
    public void infoT(Location loc, String msg) { write(Severity.INFO, loc, null, msg, null, null); }
    public void logT(int severity, Location loc, String msg) { write(severity, loc, null, msg, null, null); }

    /** A message given by its key and arguments, with its text already formatted. */
    public void log(int severity, Location loc, String msgKey, Object[] args, String msg) {
        write(severity, loc, null, msg, null, null);
    }

    public void error(Location loc, String msgKey, Object[] args, String msg) { log(Severity.ERROR, loc, msgKey, args, msg); }
    public void warning(Location loc, String msgKey, Object[] args, String msg) { log(Severity.WARNING, loc, msgKey, args, msg); }
    public void info(Location loc, String msgKey, Object[] args, String msg) { log(Severity.INFO, loc, msgKey, args, msg); }
}

