/*
 * Wraps a char array as a read-only JDBC Clob: length, getSubString and both getCharacterStream
 * forms read the array, free drops it, and the ASCII streams and each writing or search method
 * throw UnsupportedOperationException through JTSErrorHandler. Positions start at 1, as JDBC
 * requires. The ranged reader reuses getSubString, so argument checks live in one place.
 */
package com.sap.sql.jdbc.jts;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Trivial implementation of Clob backed by a char array.
 */
public class JTSClob implements Clob {

    private char[] data;

    public JTSClob(char[] data) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show through
        // every read method.
        this.data = data;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#length()
     */
    public long length() throws SQLException {
        return data.length;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#truncate(long)
     */
    public void truncate(long len) throws SQLException {
        // The handler call always throws; the returns that follow such calls in this class are
        // never reached.
        JTSErrorHandler.throwUnsupportedMethodError(this, "truncate(long)");
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#getAsciiStream()
     */
    public InputStream getAsciiStream() throws SQLException {
        // Only character access is offered here; byte-oriented ASCII access is rejected whatever
        // the content.
        JTSErrorHandler.throwUnsupportedMethodError(this, "getAsciiStream()");
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#setAsciiStream(long)
     */
    public OutputStream setAsciiStream(long pos) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "setAsciiStream(long)");
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#getCharacterStream()
     */
    public Reader getCharacterStream() throws SQLException {
        // Reads the whole backing array directly, without copying it first.
        return new CharArrayReader(data);
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#setCharacterStream(long)
     */
    public Writer setCharacterStream(long pos) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "setCharacterStream(long)");
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#getSubString(long, int)
     */
    public String getSubString(long pos, int length) throws SQLException {

        // Each check throws, so past them pos >= 1, length >= 0 and pos+length-1 does not exceed
        // the number of characters.
        if ( pos < 1 ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getSubString(long, int)", "pos=" + pos);
        } else if ( length < 0 ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getSubString(long, int)", "length=" + length);
        } else if ( (pos + length - 1 ) > data.length ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getSubString(long, int)",
                "pos+length=" + (pos + length) );
        }

        // pos-1 turns the 1-based position into an array offset; example: data abcdef, pos 2,
        // length 3 gives offset 1 and the string bcd, and length 0 gives an empty string.
        return new String(data, (int)(pos-1), length);
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#setString(long, java.lang.String)
     */
    public int setString(long pos, String value) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "setString(long, String)");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#setString(long, java.lang.String, int, int)
     */
    public int setString(long pos, String value, int offset, int len)
        throws SQLException {

        JTSErrorHandler.throwUnsupportedMethodError(this, "setString(String, int, int)");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#position(java.lang.String, long)
     */
    public long position(String searchstr, long start) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "position(String, long)");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Clob#position(java.sql.Clob, long)
     */
    public long position(Clob searchstr, long start) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "position(Clob, long)");
        return 0;
    }

    /**
     * Releases the char array of this Clob object.
     */
    public void free() throws SQLException {
        // Drops the array, so calls that read data must not follow free.
        data = null;
    }

    /**
     * Returns a reader over length characters starting at the 1-based position pos.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // getSubString checks the range and builds a String; toCharArray copies it, so the reader
        // works on its own array rather than the backing one.
        return new CharArrayReader(getSubString(pos, (int) length).toCharArray());
    }
}
