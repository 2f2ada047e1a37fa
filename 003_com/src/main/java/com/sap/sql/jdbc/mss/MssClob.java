/*
 * Holds a character value fully in memory, read once from a Reader into a String when the object
 * is built. Reads come from that String, by 1-based substring with clipping (getSubString) or
 * through a new StringReader each call. Writing methods, free and ranged reading throw
 * UnsupportedOperationException, getAsciiStream returns null, and the search methods return 0.
 */
package com.sap.sql.jdbc.mss;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A CLOB object, Stores any Java Reader to a String and returns it for GetCharacterStream.
 * All methods which are not supported because of missing MSS-db support throw an UnsupportedOperation exception.
 */

public class MssClob implements Clob {

	/**
	 * Set only in the constructor; length() reports its char count, not a byte count.
	 */
	private String clobBuffer;
	
	MssClob(Reader reader) throws SQLException {
		if (null == reader) {
			throw new IllegalArgumentException("null clob");
		}
		// Copies the reader in 4096-char chunks until read returns 0 or -1; an IOException becomes
		// an SQLException with the same message.
		StringWriter sw = new StringWriter();
		char[] buf = new char[4096];
		try {
			int len;
			while ((len = reader.read(buf)) > 0) {
				sw.write(buf, 0, len);
			}
		} catch (IOException ex) {
			throw new SQLException(ex.getMessage());
		}
		clobBuffer = sw.toString();
		
	}
	
	public long length() throws SQLException {
		return clobBuffer.length();
	}

	/**
	 * Positions are 1-based; a length running past the end is clipped to the available
	 * characters.
	 */
	public String getSubString(long pos, int length) throws SQLException {
		if (0 >= pos || pos > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("position (" + pos + ")"
					+ " out of range");
		}
		int startIndex = ((int) pos) - 1;
		// The sum is done in long so a large length cannot overflow int. Example: for "abcdef",
		// pos 5 and length 10 give startIndex 4 and endIndex min(14, 6) = 6, returning "ef". A pos
		// more than one past the end makes substring throw.
		int endIndex = (int) Math.min((long) startIndex + length, (long) clobBuffer.length());
		String subString = clobBuffer.substring(startIndex, endIndex);
		return subString;
	}

	public Reader getCharacterStream() throws SQLException {
		// A new reader per call, each starting at the first character.
		Reader charGetStream = new StringReader(clobBuffer);
		return charGetStream;
	}

	public InputStream getAsciiStream() throws SQLException {
		// ascii streams are not supported
		return null;
	}

	public long position(String searchstr, long start) throws SQLException {
		return 0;
	}

	public long position(Clob searchstr, long start) throws SQLException {
		return 0;
	}

	public int setString(long pos, String str) throws SQLException {
		throw new UnsupportedOperationException(
				"Clob.setString(long,String)");
	}

	public int setString(long pos, String str, int offset, int len)
			throws SQLException {
		throw new UnsupportedOperationException(
				"Clob.setString(long,String,int,int)");
	}

	public java.io.OutputStream setAsciiStream(long pos) throws SQLException {
		throw new UnsupportedOperationException(
				"Clob.setAsciiStream");
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		throw new UnsupportedOperationException(
				"Clob.setCharacterStream");
	}

	public void truncate(long len) throws SQLException {
		throw new UnsupportedOperationException(
				"Clob.truncate");
	}

	
	public void free() throws SQLException {
		throw new UnsupportedOperationException("Method free() is not supported");
	}
	  
	  public Reader getCharacterStream(long pos, long length) throws SQLException {
		throw new UnsupportedOperationException("Method getCharacterStream(long, long) is not supported");
	}

}
