package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The read-once rules are the same as in CommonWrappedBlob: the first getSubString or
 * getCharacterStream uses up the CLOB.
 */
public class CommonWrappedClob extends CommonManagedLob implements Clob {
  private final Clob wrappedClob;

  private Reader reader = null;

  private static final Location LOCATION = Location.getLocation(CommonWrappedClob.class);

  CommonWrappedClob(Clob aClob, Connection aConnection) {
    super(aConnection);

    if(null == aClob)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[]{"aClob"});

    this.wrappedClob = aClob;
  }

  /**
   * Closes only the reader handed out by getCharacterStream, if one was created.
   */
  void close() throws IOException {
    if(reader != null) {
      reader.close();
    }
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public long length() throws SQLException {
    return wrappedClob.length();
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public java.lang.String getSubString(long pos, int length) throws SQLException {
    if(!used) {
      used = true;

      // A request that runs past the end is cut down to the rest of the value. For example, with
      // length 10, pos 8 and a requested length 5, the length becomes 3 and characters 8 to 10 are
      // returned.
      long realLength = length();
      if((pos - 1L + length) > realLength) {
        length = (int) ((realLength - pos) + 1L);
      }
      return wrappedClob.getSubString(pos, length);
    }

    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1120", new Object[]{"CLOB"});
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public Reader getCharacterStream() throws SQLException {
    if(!used) {
      used = true;
      this.reader = new CommonWrappedReader(wrappedClob.getCharacterStream());
      return this.reader;
    }

    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1120", new Object[]{"CLOB"});
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public InputStream getAsciiStream() throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "getAsciiStream()");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public long position(java.lang.String searchstr, long start) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "position(String, long)");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public long position(Clob searchstr, long start) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "position(Clob, long)");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(long)");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public Writer setCharacterStream(long pos) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(long)");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public int setString(long pos, java.lang.String str, int offset, int len) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setString(long,String,int ,int)");
  }

  /**
   * @see java.sql.Clob
   * @return see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public int setString(long pos, java.lang.String str) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "setString(long,String)");
  }

  /**
   * @see java.sql.Clob
   * @throws SQLException
   *           see java.sql.Clob
   */
  public void truncate(long len) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this, "truncate(long)");
  }
}
