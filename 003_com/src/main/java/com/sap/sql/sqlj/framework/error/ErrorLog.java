package com.sap.sql.sqlj.framework.error;

/**
 * Collects the errors, warnings and infos of one translation step; entries get a default region
 * (the clause being translated) unless they carry their own position.
 */
public interface ErrorLog
{
    public void addEntry(LogEntry entry);

    /**
     * The explicit line and column replace the default region for this entry.
     */
    public void addEntry(LogEntry entry, int line, int col);

    public int errorCount();

    public int warningCount();

    public Position getDefaultRegion();

    public String getFileName();
}
