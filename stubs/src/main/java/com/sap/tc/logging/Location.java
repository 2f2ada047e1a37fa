/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A trace location: one per dotted name, its parent being the name without its last segment.
 */
package com.sap.tc.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class Location extends LogController {
    private static final Map<String, Location> LOCATIONS = new HashMap<String, Location>();
    private static final Location ROOT = new Location("", null);

    private Location(String name, Location parent) {
        super(name, parent);
    }

    public static synchronized Location getLocation(String name) {
        if (name == null || name.length() == 0) {
            return ROOT;
        }
        Location loc = LOCATIONS.get(name);
        if (loc == null) {
            int dot = name.lastIndexOf('.');
            loc = new Location(name, dot < 0 ? ROOT : getLocation(name.substring(0, dot)));
            LOCATIONS.put(name, loc);
        }
        return loc;
    }

    /** The development component and the support component name are not kept. */
    public static Location getLocation(String name, String dcName, String csnComponent) {
        return getLocation(name);
    }

    public static Location getLocation(Class<?> clazz) {
        return getLocation(clazz.getName());
    }

    public void entering(String subloc) {
        write(Severity.PATH, null, subloc, "Entering method", null, null);
    }

    public void entering(String subloc, Object[] args) {
        write(Severity.PATH, null, subloc, "Entering method with {0}", new Object[] {argList(args)}, null);
    }

    public void exiting() {
        write(Severity.PATH, null, null, "Exiting method", null, null);
    }

    public void exiting(Object res) {
        write(Severity.PATH, null, null, "Exiting method with {0}", new Object[] {res}, null);
    }

    public void exiting(String subloc, Object res) {
        write(Severity.PATH, null, subloc, "Exiting method with {0}", new Object[] {res}, null);
    }

    public void throwing(Throwable exc) {
        write(Severity.WARNING, null, null, "Throwing", null, exc);
    }

    public void catching(Throwable exc) {
        write(Severity.WARNING, null, null, "Caught", null, exc);
    }

    public void catching(String subloc, Throwable exc) {
        write(Severity.WARNING, null, subloc, "Caught", null, exc);
    }

    public void traceThrowableT(int severity, String msg, Throwable exc) {
        write(severity, null, null, msg == null ? stackTrace(exc) : msg + "\n" + stackTrace(exc), null, null);
    }

    public void debugT(String msg) { write(Severity.DEBUG, null, null, msg, null, null); }
    public void debugT(String msg, Object[] args) { write(Severity.DEBUG, null, null, msg, args, null); }
    public void debugT(String subloc, String msg) { write(Severity.DEBUG, null, subloc, msg, null, null); }

    public void pathT(String msg) { write(Severity.PATH, null, null, msg, null, null); }
    public void pathT(String msg, Object[] args) { write(Severity.PATH, null, null, msg, args, null); }

    public void infoT(String msg) { write(Severity.INFO, null, null, msg, null, null); }
    public void infoT(String subloc, String msg) { write(Severity.INFO, null, subloc, msg, null, null); }

    public void warningT(String msg) { write(Severity.WARNING, null, null, msg, null, null); }
    public void warningT(String msg, Object[] args) { write(Severity.WARNING, null, null, msg, args, null); }

    public void errorT(String msg) { write(Severity.ERROR, null, null, msg, null, null); }
    public void errorT(String subloc, String msg) { write(Severity.ERROR, null, subloc, msg, null, null); }

    static String argList(Object[] args) {
        StringBuilder b = new StringBuilder("(");
        for (int i = 0; args != null && i < args.length; i++) {
            b.append(i == 0 ? "" : ", ").append(args[i]);
        }
        return b.append(')').toString();
    }

    static String stackTrace(Throwable exc) {
        if (exc == null) {
            return "";
        }
        StringWriter w = new StringWriter();
        exc.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
