/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * Writes to files named by a pattern; with a size limit and a count, %g in the pattern is the
 * file's number (0 .. count-1), and a file that reaches the limit is closed with the footer and
 * the next one (cyclically) is started with the header.
 */
package com.sap.tc.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileLog extends Log {
    private final String pattern;
    private final int limit;
    private final int count;
    private int current;
    private long written;
    private Writer out;

    public FileLog(String pattern, Formatter formatter) {
        this(pattern, 0, 1, formatter);
    }

    public FileLog(String pattern, int limit, int count, Formatter formatter) {
        super(formatter);
        this.pattern = pattern;
        this.limit = limit;
        this.count = count < 1 ? 1 : count;
    }

    public String getPattern() {
        return pattern;
    }

    public String getFileName() {
        return fileName(current);
    }

    private String fileName(int n) {
        return pattern.replace("%g", Integer.toString(n));
    }

    protected synchronized void writeText(String text) {
        try {
            if (out != null && limit > 0 && written + text.length() > limit && written > 0) {
                close();
                current = (current + 1) % count;
            }
            if (out == null) {
                open();
            }
            out.write(text);
            written += text.length();
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Can't write log file " + getFileName(), e);
        }
    }

    private void open() throws IOException {
        File file = new File(getFileName());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        out = new OutputStreamWriter(new FileOutputStream(file, false));
        String header = getFormatter().getHeader(this);
        out.write(header);
        written = header.length();
    }

    public synchronized void flush() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            // the file stays as far as it was written
        }
    }

    public synchronized void close() {
        if (out == null) {
            return;
        }
        try {
            out.write(getFormatter().getFooter(this));
            out.close();
        } catch (IOException e) {
            // the file stays as far as it was written
        }
        out = null;
    }
}
