/*
 * Mutable public-field record of a source span's begin and end buffer offsets, lines and columns.
 */
package com.sap.sql.sqlj.util;

public class Position {
    public int beginBufferPos;
    public int endBufferPos;
    public int beginLine;
    public int endLine;
    public int beginColumn;
    public int endColumn;

}
