/*
 * Wraps a byte array as a read-only JDBC Blob: length, getBytes and both getBinaryStream forms
 * read the array, free drops it, and each writing or search method throws
 * UnsupportedOperationException through JTSErrorHandler. Positions start at 1, as JDBC requires.
 * The ranged stream reuses getBytes for its argument checks and its copy.
 */
package com.sap.sql.jdbc.jts;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Trivial implementation of Blob backed by a byte array.
 */
public class JTSBlob implements Blob {

    private byte[] data;

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * length, getBytes and the streams.
     */
    public JTSBlob(byte[] data) {
        this.data = data;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#length()
     */
    public long length() throws SQLException {
        return data.length;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#truncate(long)
     */
    public void truncate(long len) throws SQLException {
        // JTSErrorHandler always throws, so each unsupported method here ends in
        // UnsupportedOperationException, and the return statements after such calls are never
        // reached.
        JTSErrorHandler.throwUnsupportedMethodError(this, "truncate(long)");

    }

    /* (non-Javadoc)
     * @see java.sql.Blob#getBytes(long, int)
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        // Positions are 1-based and each check throws, so reaching the copy means pos >= 1, length
        // >= 0 and the range ends inside the array.
        if ( pos < 1 ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getBytes(long, int)", "pos=" + pos);
        } else if ( length < 0 ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getBytes(long, int)", "length=" + length);
        } else if ( (pos + length - 1 ) > data.length ) {
            JTSErrorHandler.throwIllegalArgumentException(this, "getBytes(long, int)", "pos+length=" + (pos + length) );
        }

        // A request for the whole array returns a clone, so callers cannot change the backing data
        // through the result.
        if ( ( pos == 1 ) && ( length == data.length ) )
            return data.clone();

        // Example: 10 bytes, pos 3, length 5 passes the checks (3+5-1=7), remaining is 10-3+1=8,
        // so the result has five bytes copied from data[2] to data[6]; length 0 gives an empty
        // array.
        int remaining = data.length - (int) pos  + 1;
        byte[] result = new byte[ (length <= remaining) ? length : remaining ];
        for ( int i = 0; i < result.length; i++ ) {
            result[i] = data[ (int) pos + i - 1];
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#setBytes(long, byte[])
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "setBytes(long, byte[])");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#setBytes(long, byte[], int, int)
     */
    public int setBytes(long pos, byte[] bytes, int offset, int len)
        throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this,
            "setBytes(long, byte[], int, int)");

        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#position(byte[], long)
     */
    public long position(byte[] pattern, long start) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "position(byte[], long)");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#position(java.sql.Blob, long)
     */
    public long position(Blob pattern, long start) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "position(Blob, long)");
        return 0;
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#getBinaryStream()
     */
    public InputStream getBinaryStream() throws SQLException {
        // Streams over the backing array itself, from its first byte to its end.
        return new ByteArrayInputStream(data);
    }

    /* (non-Javadoc)
     * @see java.sql.Blob#setBinaryStream(long)
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        JTSErrorHandler.throwUnsupportedMethodError(this, "setBinaryStream(long)");
        return null;
    }

    /**
     * Releases the byte array of this Blob object.
     */
    public void free() throws SQLException {
        // Drops the array, so later calls that read data must not follow free.
        data = null;
    }

    /**
     * Returns a stream over length bytes starting at the 1-based position pos.
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        // The long length is cast to int and handed to getBytes, which does the range checks and
        // copies the bytes the stream then reads.
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }
}
