package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Guarded Blob.
 * 
 */
public class CommonWrappedBlob extends CommonManagedLob implements Blob {
  /**
   * A LOB wrapper that can be read only once: the first call to getBytes or getBinaryStream marks
   * it as used, and every read after that fails.
   */
  private final Blob wrappedBlob;

  private InputStream stream = null;

  private static final Location LOCATION = Location.getLocation(CommonWrappedBlob.class);

  CommonWrappedBlob(Blob aBlob, Connection aConnection) {
    super(aConnection);

    if(null == aBlob)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[]{"aBlob"});

    this.wrappedBlob = aBlob;
  }

  /**
   * Closes only the stream handed out by getBinaryStream. If bytes were read through getBytes,
   * there is nothing to close here.
   */
  void close() throws IOException {
    if(stream != null) {
      stream.close();
    }
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public long length() throws SQLException {
    return wrappedBlob.length();
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public byte[] getBytes(long pos, int length) throws SQLException {
    // One read per LOB. The used flag is set before the wrapped call, so a read that fails still
    // uses up the LOB.
    if(!used) {
      used = true;
      return wrappedBlob.getBytes(pos, length);
    }

    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1120", new Object[]{"BLOB"});
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public InputStream getBinaryStream() throws SQLException {
    if(!used) {
      used = true;
      // The stream is wrapped so close() here can close it and so reads after closing throw
      // IOException.
      stream = new CommonWrappedInputStream(wrappedBlob.getBinaryStream());
      return stream;
    }

    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1120", new Object[]{"BLOB"});
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public long position(byte[] pattern, long start) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "position(byte[], long)");
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public long position(Blob pattern, long start) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "position(Blob, long)");
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(long)");
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[],int,int)");
  }

  /**
   * @see java.sql.Blob
   * @return see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[])");
  }

  /**
   * @see java.sql.Blob
   * @throws SQLException
   *           see java.sql.Blob
   */
  public void truncate(long len) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "truncate(long)");
  }
}
