package com.sap.sql.jdbc.dbsl;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Read-only Clob over an in-memory char array; only length, the character stream and getSubString
 * work, everything else throws an unsupported-method error.
 */
public class DBSLClob implements Clob {
    
    private char[]              data;
    private String              columnName;
        
    
    /**
     * The array is stored as passed, without copying, and the column name stays null.
     */
    public DBSLClob(char[] data) {
        this.data = data;
    }
    
    /**
     * Creates an instance of type Clob for the passed array and given column name.
     *
     * @param data data to be stored
     * @param columnName column name
     * */
    public DBSLClob(char[] data, String columnName) {
        this.data = data;
        this.columnName = columnName;
    }

    /**
     * Returns the number of characters in the CLOB value designated by
     * this Clob object.
     *
     * @return length of the CLOB in characters
     * @exception SQLException if there is an error accessing the length
     * of the CLOB
     */
    public long length() throws SQLException {
        // Length counts chars of the array, so a character outside the 16-bit range counts as two.
        return data.length;
    }

    /**
     * Truncates the CLOB value that this Clob object represents to be len characters in length.
     *
     * @param len the length, in characters, to which the CLOB value that this Clob object
     *        represents should be truncated
     * @exception SQLException if there is an error truncating the CLOB
     */
    public void truncate(long len) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "truncate(long)");
    }

    /**
     * Retrieves a stream to be used to read ASCII characters from
     * the CLOB value that this Clob object represents.
     *
     * @return a java.io.InputStream object from which data
     *      can be read
     * @exception SQLException if there is an error accessing the CLOB object
     * @see java.io.InputStream
     */
    public InputStream getAsciiStream() throws SQLException {
        // Only the character stream is provided; the ASCII stream form throws an
        // unsupported-method error.
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "getAsciiStream()");
        return null; // never reached
    }


    /**
     * Retrieves a stream to be used to write Ascii characters to the
     * CLOB value that this Clob object represents, starting at position
     * pos.
     *
     * @param pos the position in the CLOB object at which to
     *        start writing
     * @return a java.io.OutputStream object to which data can
     *         be written
     * @exception SQLException if there is an error accessing the CLOB object
     * @see java.io.OutputStream
     */
    public OutputStream setAsciiStream(long pos)
            throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setAsciiStream(long)");
        return null;  // never reached
    }

    /**
     * Retrieves a stream to be used to read Unicode characters from
     * the CLOB value that this Clob object represents.
     *
     * @return a java.io.Reader object from which data
     *     can be read
     * @exception SQLException if there is an error accessing the CLOB object
     * @see java.io.Reader
     */
    public Reader getCharacterStream() throws SQLException {
        // The reader reads the stored array directly, so it sees any later change to that array.
        return new CharArrayReader(data);
    }


    /**
     * Retrieves a stream to be used to write Unicode characters to
     * the CLOB value that this Clob object represents, starting at
     * position pos.
     *
     * @param pos the position in the CLOB object at which to
     *     start writing
     * @return a java.io.Writer object to which data can
     *     be written
     * @exception SQLException if there is an error accessing the CLOB object
     * @see java.io.Writer
     */
    public Writer setCharacterStream(long pos) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setCharacterStream(long)");
        return null; // never reached
    }

    /**
     * Returns as a String part or all of the CLOB
     * value that this Clob object represents. The String
     * contains up to length consecutive characters starting
     * at position pos.
     *
     * @param pos the ordinal position of the first character in the
     *        CLOB value to be extracted; the first character is at
     *        position 1
     * @param length the number of consecutive characters to be copied
     * @return a String containing up to length consecutive
     *         characters from the CLOB value designated by this Clob
     *         object, starting with the character at position pos
     * @exception SQLException if there is an error accessing the CLOB
     */
    public String getSubString(long pos, int length) throws SQLException {
        // Same 1-based position rules as DBSLBlob.getBytes: pos must be at least 1 and length
        // non-negative.
        if (pos < 1) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getSubString(long, int)", "pos=" + pos);
        } else if (length < 0) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getSubString(long, int)", "length=" + length);
        } else if (pos + length - 1 > data.length) {
            DBSLErrorHandler.throwIllegalArgumentException(
                this, "getSubString(long, int)",
                "pos+length=" + (pos + length));
        }

        // Converts the 1-based pos to the 0-based offset the String constructor expects; length 0
        // yields an empty string.
        return new String(data, (int)(pos - 1), length);
    }
    
    /**
     * Writes the given Java String to the CLOB value that
     * this Clob object represents, starting at position pos, and
     * returns the number of characters written.
     *
     * @param pos the position in the CLOB object at which
     *        to start writing
     * @param str the string to be written to the CLOB
     *        value that this Clob designates
     * @return the number of characters written
     * @exception SQLException if there is an error accessing the CLOB
     */
    public int setString(long pos, String str) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setString(long, String)");
        return 0; // never reached
    }

    /**
     * Writes len characters of str, starting at character position offset,
     * to the CLOB value that this Clob represents.  The string will be
     * written at position pos in the CLOB value.
     *
     * @param pos the position at which to start writing to the CLOB value
     *            that this Clob object represents.
     * @param str the string to be written to the CLOB value that this Clob
     *            designates
     * @param offset the offset into str to start reading the characters to
     *               be written
     * @param len the number of characters to be written
     * @return the number of characters written
     * @exception SQLException if there is an error accessing the CLOB
     */
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        // The method name passed to the error message differs from this method's signature, so
        // logs show "setString(String, int, int)".
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setString(String, int, int)");
        return 0; // never reached
    }

    /**
     * Determines the character position at which the specified
     * substring searchstr appears in the CLOB object.  The search
     * begins at position start.
     *
     * @param searchstr the substring for which to search
     * @param start the position at which to begin searching; the first position
     *              is 1
     * @return the position at which the substring appears, else -1
     * @exception SQLException if there is an error accessing the CLOB
     */
    public long position(String searchstr, long start)
            throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "position(String, long)");
        return 0; // never reached
    }

    /**
     * Determines the character position at which the specified substring
     * searchstr appears in the CLOB object.  The search begins at position
     * start.
     *
     * @param searchstr the substring for which to search
     * @param start the position at which to begin searching; the first position
     *              is 1
     * @return the position at which the substring appears, else -1
     * @exception SQLException if there is an error accessing the CLOB
     */
    public long position(Clob searchstr, long start)
            throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "position(Clob, long)");
        return 0; // never reached
    }

    /**
     * Get the character array of data in the CLOB object.
     * 
     * @return char[] containg CLOB data 
     */
    char[] getCharArray() {
        // Hands out the internal array itself; callers in the package must treat it as read-only.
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
     * Releases the char array of this Clob object.
     */
    public void free() throws SQLException {
        data = null;
    }

    /**
     * Returns a reader over length characters starting at the 1-based position pos.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new CharArrayReader(getSubString(pos, (int) length).toCharArray());
    }
}
