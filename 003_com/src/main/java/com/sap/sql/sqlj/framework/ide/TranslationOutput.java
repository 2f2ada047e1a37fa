package com.sap.sql.sqlj.framework.ide;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Where the translation of one unit goes: the Java code to a writer, other files (profiles) to
 * streams by name.
 */
public interface TranslationOutput
{
    public Writer getWriter();

    /**
     * One stream is made per named file, such as a profile; creating it can throw IOException.
     */
    public OutputStream createOutputStream(String filename) throws IOException;
}
