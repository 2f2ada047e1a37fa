package com.sap.sql.jdbc.common;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base Clob bound to one connection; subclasses provide the data, and only the three abstract
 * methods are backed.
 */
public abstract class CommonClob implements java.sql.Clob
{
  protected boolean used;
  protected Connection con;

  /**
   * Check if Clob can be used from the given connection. 
   * @return true if clob can be used from this connection, false otherwise
   */
  boolean checkAccess(Connection toCon)
  {
    // Access is refused once the Clob is marked used or when it comes from a different connection
    // object; identity, not equality, is compared.
    return !used && toCon == con;
  }

  /** Create a new unused Clob bound to the given connection. */
  CommonClob(Connection aConnection)
  {
    con = aConnection;
    used = false;
  }

  public InputStream getAsciiStream() throws SQLException
  {
    throwUnsupported("getAsciiStream()");
    // Never reached, because throwUnsupported always throws; the return only satisfies the
    // compiler.
    return null;
  }

  public long position(String searchstr, long start) throws SQLException
  {
    throwUnsupported("position()");
    return 0;
  }

  public long position(Clob searchstr, long start) throws SQLException
  {
    throwUnsupported("position()");
    return 0;
  }

  private static void throwUnsupported(String method)
  {
    // An unchecked UnsupportedOperationException is thrown, not SQLException, so callers catching
    // only SQLException will not catch it.
    throw new UnsupportedOperationException("Method " + method + " not supported by Common JDBC");
  }
	
  /**
   * Gets this <code>Clob</code> as a stream of two-byte chars.
   * @return
   * 	the characters of this <code>Clob</code> as stream
   * @throws
   * 	SQLException
   */
  public abstract Reader getCharacterStream() throws SQLException;

  /**
   * Returns a substring of this Clob object.
   * @param pos 
   *  first position in the Clob to be extracted
   * @param length 
   *    Length of extracted substring
   * @return
   *    substring
   * @throws
   *    SQLException
   */  
  public abstract String getSubString(long pos, int length) 
		throws SQLException;

  /**
   * Returns the Clob length.
   * @return
   *    Clob length
   * @throws
   *    SQLException
   */
  public abstract long length()
		throws SQLException;
}
