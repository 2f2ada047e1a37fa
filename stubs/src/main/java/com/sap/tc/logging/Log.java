/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A destination of records, written through its formatter.
 */
package com.sap.tc.logging;

public abstract class Log {
    private String name;
    private Formatter formatter;

    protected Log(Formatter formatter) {
        this.formatter = formatter == null ? new TraceFormatter() : formatter;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /** The description is not kept. */
    public void setDescription(String description) { }
    /** No encoding is set on a log: its files are written in the platform's default charset. */
    public String getEncoding() { return null; }
    public Formatter getFormatter() { return formatter; }

    public synchronized void write(LogRecord rec) {
        writeText(formatter.format(rec));
    }

    protected abstract void writeText(String text);

    public void flush() {
    }

    public void close() {
    }
}
