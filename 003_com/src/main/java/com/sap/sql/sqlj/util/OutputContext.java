package com.sap.sql.sqlj.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Where generated code goes: the writer of the Java file, and streams for other files.
 */
public interface OutputContext
{
    public Writer getWriter();

    /**
     * For generated files other than the Java file that getWriter writes.
     */
    public OutputStream createOutputStream(String filename) throws IOException;
}
