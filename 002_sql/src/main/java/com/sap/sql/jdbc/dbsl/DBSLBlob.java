package com.sap.sql.jdbc.dbsl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Read-only Blob over an in-memory byte array; every method that would change or search the value
 * throws an unsupported-method error.
 */
public class DBSLBlob implements Blob {

    /**
     * The data of the Blob object.
     * */
    private byte[]              data;

    /**
     * Column name if known.
     * */
    private String              columnName;

    /**
     * Creates an instance of type Blob for the passed array .
     *
     * @param data data to be stored in the array.
     * */
    DBSLBlob(byte[] data) {
        // The array is kept as passed, not copied, so later changes by the caller show through
        // this Blob.
        this.data = data;
    }

    /**
     * Creates an instance of type Blob for the passed array and given column name.
     *
     * @param data data to be stored
     * @param columnName column name
     * */
    public DBSLBlob(byte[] data, String columnName) {
        this.data = data;
        this.columnName = columnName;
    }

    /**
     * Returns the number of bytes in the BLOB value designated by
     * this Blob object.
     *
     * @return length of the BLOB in bytes
     * @exception SQLException if there is an error accessing the length
     * of the BLOB
     */
    public long length() throws SQLException {
        return data.length;
    }

    /**
     * Truncates the BLOB value that this Blob object
     * represents to be len bytes in length.
     *
     * @param len the length, in bytes, to which the BLOB value that this
     *            Blob object represents should be truncated
     * @exception SQLException if there is an error truncating the BLOB
     */
    public void truncate(long len) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "truncate(long)");
    }

    /**
     * Returns as an array of bytes part or all of the BLOB
     * value that this Blob object represents. The byte
     * array contains up to length consecutive bytes starting
     * at position pos.
     *
     * @param pos the ordinal position of the first byte in the
     *        BLOB value to be extracted; the first byte is at
     *        position 1
     * @param length the number of consecutive bytes to be copied
     * @return a byte array containing up to length consecutive
     *         bytes from the BLOB value designated by this Blob
     *         object, starting with the byte at position pos
     * @exception SQLException if there is an error accessing the BLOB
     */
    public byte[] getBytes(long pos, int length) throws SQLException {
        // Positions are 1-based as in JDBC, so pos 0 or below is rejected before any indexing.
        if (pos < 1) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getBytes(long, int)", "pos=" + pos);
        } else if (length < 0) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getBytes(long, int)", "length=" + length);
        } else if (pos + length - 1 > data.length) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getBytes(long, int)",
                "pos+length=" + (pos + length));
        }

        // Fast path for a request covering the whole value; a clone is returned so the caller
        // cannot alter the stored data.
        if (pos == 1 && length == data.length) {
            return data.clone();
        } else {
            // The size is capped at the bytes left from pos; e.g. 10 bytes, pos 8, length 3 gives
            // 10 - 8 + 1 = 3. The earlier range check already ensures length never exceeds this,
            // so the cap only guards the arithmetic.
            byte[] result = new byte[
                (length <= data.length - (int)pos + 1)
                    ? length : data.length - (int)pos + 1];
            for (int i = 0; i < result.length; ++i) {
                // Shifts the 1-based pos to a 0-based array index.
                result[i] = data[(int)pos + i - 1];
            }
            return result;
        }

    }

    /**
     * Writes the given array of bytes to the BLOB value that
     * this Blob object represents, starting at position pos, and
     * returns the number of bytes written.
     *
     * @param pos the position in the BLOB object at which
     *        to start writing
     * @param bytes the array of bytes to be written to the BLOB
     *        value that this Blob object represents
     * @return the number of bytes written
     * @exception SQLException if there is an error accessing the BLOB
     */
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setBytes(long, byte[])");
        // The error helper always throws, but the compiler still needs a return value here.
        return 0; // never reached
    }

    /**
     * Writes len bytes of the given array of bytes to the BLOB
     * value that this Blob object represents, starting at position
     * pos, and returns the number of bytes written. Writing starts
     * at the offsetth byte of the array.
     *
     * @param pos the position in the BLOB value at which
     *        to start writing
     * @param bytes the array of bytes to be written to this BLOB
     *        object
     * @param offset the offset in the byte array at which to start
     *        reading the bytes
     * @param len the number of bytes to be written to the BLOB
     *        value from the array of bytes bytes
     * @return the number of bytes written
     * @exception SQLException if there is an error accessing the BLOB
     */
    public int setBytes(long pos, byte[] bytes,
        int offset, int len) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setBytes(long, byte[], int, int)");
        return 0; // never reached
    }

    /**
     * Determines the byte position at which the specified byte
     * pattern begins within the BLOB value that this Blob object
     * represents.
     *
     * @param pattern the byte array for which to search
     * @param start the position at which to begin searching; the
     *        first position is 1
     * @return the position at which the pattern begins, -1 if the
     *         pattern is not found in the BLOB
     * @exception SQLException if there is an error accessing the BLOB
     */
    public long position(byte[] pattern, long start) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "position(byte[], long)");
        return 0; // never reached
    }

    /**
     * Retrieves the BLOB designated by this Blob instance as a
     * stream.
     *
     * @return a stream containing the BLOB data
     * @exception SQLException if there is an error accessing the BLOB
     */
    public InputStream getBinaryStream() throws SQLException {
        return new ByteArrayInputStream(data);
    }

    /**
     * Retrieves a stream to be used to write bytes to the BLOB
     * value that this Blob object represents, starting at position
     * pos.
     *
     * @param pos the position in the BLOB object at which to
     *        start writing
     * @return a java.io.OutputStream object to which data can
     *         be written
     * @exception SQLException if there is an error accessing the BLOB object
     * @see java.io.OutputStream
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setBinaryStream(long)");
        return null; // never reached
    }

    /**
     * Determines the byte position at which the specified BLOB pattern begins
     * within the BLOB value that this Blob object represents.
     *
     * @param pattern the pattern for which to search
     * @param start the position at which to begin searching; the first position
     *              is 1
     * @return the position at which the pattern begins, -1 if the pattern is
     *         not found in the BLOB
     * @exception SQLException if there is an error accessing the BLOB
     */
    public long position(Blob pattern, long start) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "position(Blob, long)");
        return 0; // never reached
    }
    
    /**
     * Get the raw array of data.
     *
     * @return Raw blob data.
     */
    byte[] getBytes() {
        // Returns the internal array itself, not a copy; callers inside the package must not
        // modify it.
        return data;
    }
    
    /**
     * Get the column name or null.
     *
     * @return column name.
     */
    String getColumnName() {
        return columnName;
    }

    /**
     * Releases the byte array of this Blob object.
     */
    public void free() throws SQLException {
        data = null;
    }

    /**
     * Returns a stream over length bytes starting at the 1-based position pos.
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }
}
