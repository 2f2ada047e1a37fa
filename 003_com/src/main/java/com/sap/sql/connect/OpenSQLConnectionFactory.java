package com.sap.sql.connect;

import com.sap.sql.jdbc.direct.DirectConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;

/**
 * Utility class for verifying the JDBC driver license of a
 * connection. All work is delegated to
 * <code>com.sap.sql.jdbc.direct.DirectConnectionFactory</code>.
 */
public class OpenSQLConnectionFactory {

  /**
   * Default constructor cannot be used, as this utility class has only
   * static methods.
   */
  private OpenSQLConnectionFactory() {
  }

  /**
   * Verifies the JDBC driver license for a specific connection.
   *
   * @param con an open JDBC connection
   * @param iLoader the <code>ClassLoader</code> of the application. The
   *        caller can use
   *        Thread.currentThread().getContextClassLoader() as argument.
   * @throws SQLException for any verification failure
   */
  public static void checkJdbcDriverLicense(Connection con,
                                            ClassLoader iLoader)
    throws SQLException 
  {
    // All checking is delegated; any SQLException from the delegate reaches the caller unchanged.
    DirectConnectionFactory.checkJdbcDriverLicense(con, iLoader);
  }
  
  /**
   * Verifies the JDBC driver license for a specific pooled connection.
   *
   * @param pooledCon a JDBC <code>PooledConnection</code> that has an open
   *        connection
   * @param iLoader the <code>ClassLoader</code> of the application. The
   *        caller can use
   *        Thread.currentThread().getContextClassLoader() as argument.
   * @throws SQLException for any verification failure
   */
  public static void checkJdbcDriverLicense(PooledConnection pooledCon,
                                            ClassLoader iLoader)
    throws SQLException 
  {
    // The pooled connection must already hold an open connection; the check and its failures come
    // from the delegate.
    DirectConnectionFactory.checkJdbcDriverLicense(pooledCon, iLoader);
  }

}
