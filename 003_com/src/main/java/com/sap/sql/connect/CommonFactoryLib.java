/*
 * Hands out one shared factory that turns plain, pooled and XA JDBC connections into Common SQL
 * versions. Each call passes the given connection and its properties straight to the matching
 * static method of CommonConnectionFactory. Apart from the eagerly created instance, the class
 * holds no state.
 */
package com.sap.sql.connect;

import com.sap.sql.jdbc.common.CommonConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/*
  This class is the implementation of {@link CommonFactory}
  that instantiates Common SQL versions of connections using Common SQL utilities.
 */

public class CommonFactoryLib implements CommonFactory {

  /**
   * Created when the class is initialised, so getInstance never returns null and needs no lazy
   * setup.
   */
  private static CommonFactoryLib instance = new CommonFactoryLib();

  private CommonFactoryLib() {
  }

  /**
   * @return the singleton instance.
   */
  public static CommonFactoryLib getInstance() {
    return instance;
  }

  public Connection createCommonConnection(Connection basicConnection, Properties properties) throws SQLException {
    return CommonConnectionFactory.createCommonConnection(basicConnection, properties);
  }

  public PooledConnection createCommonPooledConnection(Connection basicConnection, Properties properties) throws SQLException {
    return CommonConnectionFactory.createCommonPooledConnection(basicConnection, properties);
  }

  /**
   * This overload wraps a connection that is already pooled, while the one above builds a pooled
   * connection from a plain Connection.
   */
  public PooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection,
      Properties properties) throws SQLException {
    return CommonConnectionFactory.createCommonPooledConnection(basicPooledConnection, properties);
  }

  public XAConnection createCommonXAConnection(XAConnection basicXAConnection, Properties properties) throws SQLException {
    return CommonConnectionFactory.createCommonXAConnection(basicXAConnection, properties);
  }

}
