/*
 * Read-only in-memory Clob. The constructor drains the source Clob's character stream into a
 * String, and reads are served from that copy with 1-based positions. Writing methods throw
 * SQLFeatureNotSupportedException, and free sets the String to null, so later reads fail with
 * NullPointerException.
 */
package com.sap.sql.jdbc.oracle;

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

public class OracleClob implements Clob {

  private String clobBuffer;

  OracleClob(Clob aClob) throws SQLException {
    if (null == aClob) throw new IllegalArgumentException("null clob");
    Reader reader = aClob.getCharacterStream();

    StringWriter stringWriter = new StringWriter();
    char[] buffer = new char[4*1024];

    int len;
    try {
      // Reads 4K characters at a time until read returns 0 or -1.
      while (0 < (len = reader.read(buffer))) {
        stringWriter.write(buffer,0,len);
      }
    } catch (IOException ex) {
      // Only the message is kept; the IOException is not chained as the cause.
      throw new SQLException(ex.getMessage());
    }

    clobBuffer = stringWriter.toString();
    return;
  }

  public InputStream getAsciiStream() throws SQLException {
    // Returns null instead of a stream; the text is only available through getCharacterStream and
    // getSubString.
    return null;
  }

  public Reader getCharacterStream() throws SQLException {
    StringReader reader = new StringReader(clobBuffer);
    return reader;
  }

  /**
   * pos is 1-based. A range past the end is clipped to the available characters.
   */
  public String getSubString(long pos, int length) throws SQLException {
    if (pos < 1 || pos > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("position ("+pos+") out of range");
    }
    int startIndex = ((int)pos) - 1;
    // Sums in long so a large length cannot overflow int: with "abcde", pos 4 and length 5 give
    // startIndex 3 and endIndex min(8, 5) = 5, yielding "de".
    int endIndex = (int)Math.min((long)startIndex + length, (long)clobBuffer.length());
    // A pos more than one past the end, or a negative length, makes substring throw
    // StringIndexOutOfBoundsException; pos exactly one past the end yields an empty string.
    String subString = clobBuffer.substring(startIndex, endIndex);
    return subString;
  }

  public long length() throws SQLException {
    return clobBuffer.length();
  }

  /**
   * not implemented
   */
  public long position(Clob searchstr, long start) throws java.sql.SQLException {
    return 0;
  }

 /**
   * not implemented
   */
  public long position(String searchstr, long start) throws java.sql.SQLException {
    return 0;
  }

  /**
   * Releases the copy of the value.
   */
  public void free() throws SQLException {
    clobBuffer = null;
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    // Delegates to getSubString, so it clips the same way; the long length is narrowed to int
    // first.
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
