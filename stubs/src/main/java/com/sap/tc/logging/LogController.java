/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A named node of a tree of controllers (locations or categories). A record is written when its
 * severity reaches the controller's effective severity (set on it or inherited from its parent),
 * and goes to the controller's own logs and to those of its ancestors.
 */
package com.sap.tc.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class LogController {
    private final String name;
    private final LogController parent;
    private int severity = -1;
    private final Set<Log> logs = new HashSet<Log>();

    protected LogController(String name, LogController parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public synchronized int getEffectiveSeverity() {
        if (severity >= 0) {
            return severity;
        }
        return parent == null ? Severity.NONE : parent.getEffectiveSeverity();
    }

    public synchronized void setEffectiveSeverity(int severity) {
        this.severity = severity;
    }

    /** Falls back to the severity inherited from the parent. */
    public synchronized void setEffectiveSeverity() {
        this.severity = -1;
    }

    /** The flag is not kept. */
    public void setCopyToSubtree(boolean copyToSubtree) {
    }

    /** The resource bundle name is not kept. */
    public void setResourceBundleName(String resourceBundleName) {
    }

    public synchronized void addLog(Log log) {
        logs.add(log);
    }

    public synchronized void removeLog(Log log) {
        logs.remove(log);
    }

    public synchronized void removeLogs() {
        logs.clear();
    }

    public synchronized Collection<Log> getLogs() {
        return new ArrayList<Log>(logs);
    }

    public boolean beLogged(int severity) {
        return severity >= getEffectiveSeverity() && severity < Severity.NONE;
    }

    public boolean bePath() {
        return beLogged(Severity.PATH);
    }

    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    public boolean beWarning() {
        return beLogged(Severity.WARNING);
    }

    public boolean beError() {
        return beLogged(Severity.ERROR);
    }

    /**
     * Writes a record to the logs of this controller and its ancestors when the severity is
     * reached. Returns the record, or null when nothing was written.
     */
    protected LogRecord write(int severity, LogController relative, String subloc, String msg,
                              Object[] args, Throwable exc) {
        if (!beLogged(severity)) {
            return null;
        }
        // the record keeps the message as given and its arguments apart; formatters put them together
        String text = msg;
        if (exc != null) {
            text = (text == null ? "" : text + ": ") + exc;
        }
        String location = relative != null ? relative.getName() : getName();
        LogRecord rec = new LogRecord(this, location, Thread.currentThread(), severity, null,
                args == null || args.length == 0 ? 0 : 1, null, subloc, text, args);
        for (LogController c = this; c != null; c = c.parent) {
            for (Log log : c.getLogs()) {
                log.write(rec);
            }
        }
        return rec;
    }

    public LogRecord logT(int severity, String msg) {
        return write(severity, null, null, msg, null, null);
    }
}
