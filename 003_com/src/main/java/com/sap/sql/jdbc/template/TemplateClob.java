package com.sap.sql.jdbc.template;

import java.io.Writer;
import java.io.OutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Clob wrapper that holds an in-memory copy of the content
 * of the original Clob.
 */

public class TemplateClob
implements Clob
{

    //**********************************************************************
    // Private member variables
    //**********************************************************************

    private String clobBuffer;

    //**********************************************************************
    // Constructor
    //**********************************************************************

    /**
     * Constructor, called from TemplateJdbcObjectFactory. Copies the
     * whole content of the given Clob into memory.
     */
    TemplateClob(Clob aClob)
        throws SQLException
    {
        // A null source is rejected here rather than stored, so clobBuffer is never null and
        // length() and getCharacterStream() need no null check.
        if (null == aClob) {
            throw new IllegalArgumentException("null clob");
        }
        Reader reader = aClob.getCharacterStream();
        StringWriter stringWriter = new StringWriter();
        // The buffer size only sets the chunk per read; any Clob length is copied in full through
        // repeated reads.
        char[] buffer = new char[4096];
        try {
            int len = 0;
            // The loop stops on the first read that returns 0 or -1, so the copy ends there even
            // if the reader could still deliver more characters.
            while ((len = reader.read(buffer)) > 0) {
                stringWriter.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            // Only the message of the IOException is carried over; its type and stack trace are
            // lost in the SQLException.
            throw new SQLException(ex.getMessage());
        }
        // After this point the wrapper no longer touches aClob, so later reads are served from the
        // String only.
        clobBuffer = stringWriter.toString();
    }

    //**********************************************************************
    // Public Clob interface methods
    //**********************************************************************

    /**
     * Retrieves the number of characters in this Clob designator.
     *
     * @return length
     * Number of characters in this Clob designator
     * @exception SQLException
     * If an error occurs
     */
    public long length()
        throws SQLException
    {
        // The length counts UTF-16 char units of the String, so a character outside the BMP counts
        // as two.
        return (long)clobBuffer.length();
    }

    /**
     * Returns part of the CLOB value as a string.
     * The start-offset is "1".
     *
     * @param pos
     * Offset of the first character in this clob, must be >= 1L
     * @param length
     * length of the string to be returned
     * @return String
     * requested substring
     * @exception SQLException
     * If an error occurs
     * @exception IllegalArgumentException
     * If pos is out of range
     */
    public String getSubString(long pos, int length)
        throws SQLException
    {
        // Positions above Integer.MAX_VALUE are rejected because the content is indexed by int.
        if (pos < 1L || pos > (long)Integer.MAX_VALUE) {
            throw new IllegalArgumentException("position ("+pos+") out of range");
        }
        // JDBC positions are 1-based; pos 1 and length 3 return characters at indexes 0 to 2.
        int startIndex = (int)pos - 1;
        // The end index is clipped to the end of the content, so only the available characters
        // are returned.
        int endIndex = (int)Math.min((long)startIndex + length, (long)clobBuffer.length());
        String subString = clobBuffer.substring(startIndex, endIndex);
        return subString;
    }

    /**
     * Returns a Reader object that contains the CLOB data.
     *
     * @return Reader
     * Reader which returns the CLOB data
     * @exception SQLException
     * If an error occurs
     */
    public Reader getCharacterStream()
        throws SQLException
    {
        // Each call returns a new reader over the same String, so several readers each start at
        // the first character.
        StringReader reader = new StringReader(clobBuffer);
        return reader;
    }

    /**
     * Not implemented.
     *
     * @return InputStream
     * always null
     * @exception SQLException
     */
    public InputStream getAsciiStream()
        throws SQLException
    {
        // implement this method yourself, if required
        return null;
    }

    /**
     * Determines the character position at which a specified substring
     * begins within this Clob object. Not implemented.
     *
     * @param searchstr
     * Substring for which to search
     * @param start
     * Position at which to begin searching; the first position is 1
     * @return Long
     * Integer 0
     * @exception SQLException
     */
    public long position(String searchstr, long start)
        throws SQLException
    {
        // implement this method yourself, if required
        return 0L;
    }

    /**
     * Determines the character position at which a specified substring
     * begins within this Clob object. Not implemented.
     *
     * @param searchstr
     * Clob object designating the substring for which to search
     * @param start
     * Position at which to begin searching; the first position is 1
     * @return Long
     * Integer 0
     * @exception SQLException
     */
    public long position(Clob searchstr, long start)
        throws SQLException
    {
        // implement this method yourself, if required
        return 0L;
    }

    /**
     * Releases the copy of the value.
     */
    public void free() throws SQLException {
        clobBuffer = null;
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    /**
     * The value is a read-only copy: it cannot be written.
     */
    public int setString(long pos, String str) throws SQLException {
        throw new SQLFeatureNotSupportedException("setString(long, String)");
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        throw new SQLFeatureNotSupportedException("setString(long, String, int, int)");
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException("setAsciiStream(long)");
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException("setCharacterStream(long)");
    }

    public void truncate(long len) throws SQLException {
        throw new SQLFeatureNotSupportedException("truncate(long)");
    }
}
