/*
 * Read-only Clob view over a char array held in memory, traced through the owning TBJBuffer the
 * same way as the byte-array Blob view. Traced methods call checkAndSetTraceLevel, log entry when
 * path tracing is on, and where wrapped in try/finally log exit even if the body throws. Only
 * length, getSubString and getCharacterStream read the characters.
 */
package com.sap.sql.buffer;

import com.sap.tc.logging.Location;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

class TBJBufferClob implements Clob
{
	private static final Location TRACE = Location.getLocation(TBJBufferClob.class);
	
	private TBJBuffer buffer;
	
	private char[] charArray;
	
	/**
	 * A null array becomes an empty one, so length() returns 0 instead of failing; a non-null
	 * array is stored as given, so the caller's later edits remain visible here.
	 */
	TBJBufferClob(TBJBuffer buffer, char[] array)
	{
	    if (array == null)
	        charArray = new char[0];
	    else
	        charArray = array;
		this.buffer = buffer;
	}

    public long length() throws SQLException {
        final String method = "length()";
        final String methodName = "length";
        buffer.checkAndSetTraceLevel(TRACE);
        if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[0]);
        try {
            return charArray.length;
        }
        finally {
            if (buffer.isPathOn()) buffer.exiting(TRACE, methodName);
        }
    }
    
    public String getSubString(long pos, int length) throws SQLException {
        final String method = "getSubString(long, int)";
        buffer.checkAndSetTraceLevel(TRACE);
        if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[]{new Long(pos), new Integer(length)});
        // Positions are 1-based as JDBC requires; anything below 1 or beyond int range is refused
        // before the int cast below could wrap it.
        if (pos < 1L || pos > Integer.MAX_VALUE)
            throw new java.lang.IllegalArgumentException("position (" + pos + ") out of range");           
        // Converts pos to a zero-based offset; e.g. pos 2, length 3 on "abcde" yields "bcd". A
        // length reaching past the end, or a negative one, makes copyValueOf throw
        // IndexOutOfBoundsException.
        String s = String.copyValueOf(charArray, (int)pos-1, length);
        return s;
    }
    
    public Reader getCharacterStream() throws SQLException {
        final String method = "getCharacterStream()";
        final String methodName = "getCharacterStream";
        buffer.checkAndSetTraceLevel(TRACE);
        if (buffer.isPathOn()) buffer.entering(TRACE, method, new Object[0]);
        try {
            // The reader walks the held array itself, without copying the characters first.
            CharArrayReader car = new CharArrayReader(charArray);
            return car;
        }
        finally {
            if (buffer.isPathOn()) buffer.exiting(TRACE, methodName);
        }
    }

    public InputStream getAsciiStream() throws SQLException {
       /* not implemented yet */
       return null;
    }

    public long position(String searchstr, long start) throws SQLException {
       /* not implemented yet */
       return 0L;
    }

    public long position(Clob searchstr, long start) throws SQLException {
       /* not implemented yet */
       return 0L;
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
       /* not implemented yet */
       return null;
    }

    public Writer setCharacterStream(long pos) throws SQLException {
       /* not implemented yet */
       return null;
    }

    public int setString(long pos, String str) throws SQLException {
       /* not implemented yet */
       return -1;
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
       /* not implemented yet */
       return -1;
    }

    public void truncate(long len) throws SQLException {
       /* not implemented yet */
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
       /* not implemented yet */
       return null;
    }

    public void free() throws SQLException {
       /* not implemented yet */
    }

}
