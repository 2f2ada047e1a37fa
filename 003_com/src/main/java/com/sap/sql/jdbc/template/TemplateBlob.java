package com.sap.sql.jdbc.template;

import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Blob wrapper that holds an in-memory copy of the content
 * of the original Blob.
 */

public class TemplateBlob
implements Blob
{

    //**********************************************************************
    // Private member variables
    //**********************************************************************

    private byte[] byteArray;

    //**********************************************************************
    // Constructor
    //**********************************************************************

    /**
     * Constructor, called from TemplateJdbcObjectFactory. Copies the
     * whole content of the given Blob into memory.
     */
    TemplateBlob(Blob aBlob)
        throws SQLException
    {
        // A null source is rejected here rather than stored, so byteArray is never null and
        // length() and getBinaryStream() need no null check.
        if (null == aBlob) {
            throw new IllegalArgumentException("null blob");
        }
        InputStream input = aBlob.getBinaryStream();
        // The buffer size only sets the chunk per read; any Blob length is copied in full through
        // repeated reads.
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
        try {
            int len = 0;
            // The loop stops on the first read that returns 0 or -1, so the copy ends there even
            // if the stream could still deliver more bytes.
            while ((len = input.read(buffer)) > 0) {
                byteWriter.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            // Only the message of the IOException is carried over; its type and stack trace are
            // lost in the SQLException.
            throw new SQLException(ex.getMessage());
        }
        // After this point the wrapper no longer touches aBlob, so later reads are served from
        // memory only.
        byteArray = byteWriter.toByteArray();
    }

    //**********************************************************************
    // Public Blob interface methods
    //**********************************************************************

    /**
     * Retrieves the number of bytes in this Blob designator.
     *
     * @return length
     * Number of bytes in this Blob designator
     * @exception SQLException
     * If an error occurs
     */
    public long length()
        throws SQLException
    {
        return (long)byteArray.length;
    }

    /**
     * Returns part of the BLOB value as byte array. The start-offset
     * is "1".
     *
     * @param pos
     * offset of the first byte in this blob,
     * starts with 1, must be a positive integer
     * @param length
     * The requested length. Must be a positive integer.
     * @return byte array
     * the content of the requested part of the blob
     * @exception SQLException
     * If an error occurs
     * @exception IllegalArgumentException
     * If pos is out of range
     */
     public byte[] getBytes(long pos, int length)
        throws SQLException
    {
        // Positions above Integer.MAX_VALUE are rejected because the content is indexed as an int
        // array.
        if (pos < 1L || pos > (long)Integer.MAX_VALUE) {
            throw new IllegalArgumentException("position ("+pos+") out of range");
        }
        // JDBC positions are 1-based; pos 1 maps to index 0, pos 5 to index 4.
        int startIndex = (int)pos - 1;
        byte[] copy = new byte[length];
        // The length is not clipped to the content; a range past the end makes arraycopy throw
        // IndexOutOfBoundsException, and a negative length fails at the array allocation above.
        System.arraycopy(byteArray, startIndex, copy, 0, length);
        return copy;
    }

    /**
     * Returns an InputStream object that lets you read the data contained
     * in this Blob object.
     *
     * @return InputStream
     * An input stream to read the value of this Blob
     * @exception SQLException
     * If an error occurs
     */
    public InputStream getBinaryStream()
        throws SQLException
    {
        // Each call returns a new stream over the same array, so several readers each start at the
        // first byte.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
        return inputStream;
    }

    /**
     * Determines the position in the blob at which a specified pattern begins.
     * Not implemented.
     *
     * @param pattern
     * blob containing the byte pattern to compare against
     * @param start
     * offset in this blob at which to begin comparing
     * @return long
     * integer zero
     * @exception SQLException
     */
    public long position(Blob pattern, long start)
        throws SQLException
    {
        // implement this method yourself, if required
        return 0L;
    }

    /**
     * Returns the byte position at which the specified byte array starts.
     * Not implemented.
     *
     * @param pattern
     * byte array containing the pattern of bytes to compare against
     * @param start
     * offset of the first byte of the blob at which to begin comparing
     * @return long
     * integer zero
     * @exception SQLException
     */
    public long position(byte[] pattern, long start)
        throws SQLException
    {
        // implement this method yourself, if required
        return 0L;
    }

    /**
     * Releases the copy of the value.
     */
    public void free() throws SQLException {
        byteArray = null;
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    /**
     * The value is a read-only copy: it cannot be written.
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw new SQLFeatureNotSupportedException("setBytes(long, byte[])");
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw new SQLFeatureNotSupportedException("setBytes(long, byte[], int, int)");
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw new SQLFeatureNotSupportedException("setBinaryStream(long)");
    }

    public void truncate(long len) throws SQLException {
        throw new SQLFeatureNotSupportedException("truncate(long)");
    }
}
