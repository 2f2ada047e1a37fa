/*
 * Read-only in-memory Blob. The constructor drains the source Blob's binary stream into a byte
 * array, and the read methods serve that copy through 1-based positions. Writing methods throw
 * SQLFeatureNotSupportedException, and after free the array is null, so further reads fail with
 * NullPointerException.
 */
package com.sap.sql.jdbc.oracle;

import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class OracleBlob implements Blob {

  private byte[] byteArray;

  OracleBlob(Blob aBlob) throws SQLException {
    if (null == aBlob) throw new IllegalArgumentException("null blob");
    InputStream input = aBlob.getBinaryStream();

    byte[] buffer = new byte[4*1024];
    ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();

    int len;
    try {
      // Reads 4 KB at a time until read returns 0 or -1, so the whole value ends up in memory.
      while (0 < (len = input.read(buffer))) {
        byteWriter.write(buffer,0,len);
      }
    } catch (IOException ex) {
      // Only the message is kept; the IOException is not chained as the cause.
      throw new SQLException(ex.getMessage());
    }

    byteArray = byteWriter.toByteArray();
    return;
  }

  public java.io.InputStream getBinaryStream() throws SQLException {
    ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
    return inputStream;
  }

  public byte[] getBytes(long pos, int length) throws SQLException {
    if (pos < 1 || pos > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("position ("+pos+") out of range");
    }
    // Converts the 1-based JDBC position to an array index: pos 3 with length 2 copies array
    // elements 2 and 3.
    int startIndex = ((int)pos) - 1;
    // The length is not clipped: a range past the end makes System.arraycopy throw
    // IndexOutOfBoundsException, and a negative length throws NegativeArraySizeException.
    byte[] copy = new byte[length];
    System.arraycopy(byteArray,startIndex,copy,0,length);
    return copy;
  }

  public long length() throws SQLException {
    return byteArray.length;
  }

  /**
   * not implemented
   */
  public long position(Blob pattern, long start) throws java.sql.SQLException {
    return 0;
  }

 /**
   * not implemented
   */
 public long position(byte[] pattern, long start) throws java.sql.SQLException {
    return 0;
  }

  /**
   * Releases the copy of the value.
   */
  public void free() throws SQLException {
    byteArray = null;
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    // Goes through getBytes, so the same position and length rules apply; the long length is
    // narrowed to int first.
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
