package com.sap.sql.connect;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Entry of the JTS to its data sources. The data source pool is set by
 * {@link JTSOpenSQLFactory} when it is loaded, which the first request does.
 */
public abstract class JTSDataSource {

  private static final String FACTORY_CLASS_NAME = "com.sap.sql.connect.JTSOpenSQLFactory";

  /**
   * The pool is null until the factory class has been loaded and has called setDataSourcePool.
   */
  private static JTSDataSourcePoolIF dataSourcePool;

  protected JTSDataSource() {
  }

  protected static void setDataSourcePool(JTSDataSourcePoolIF pool) {
    dataSourcePool = pool;
  }

  /**
   * Returns the data source of the DEFAULT connection.
   */
  public static DataSource getDataSource() throws SQLException {
    return getDataSourcePool().getDataSource();
  }

  /**
   * Returns the data source for the given JNDI name.
   */
  public static DataSource getDataSource(String jndiName) throws SQLException {
    return getDataSourcePool().getDataSource(jndiName);
  }

  /**
   * Synchronized, so concurrent first requests load the factory once. Class.forName with
   * initialize true runs the factory's static initializers. The field is then read again, so it
   * stays null if they did not set it.
   */
  private static synchronized JTSDataSourcePoolIF getDataSourcePool() {
    if (dataSourcePool == null) {
      try {
        Class.forName(FACTORY_CLASS_NAME, true, JTSDataSource.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        // A missing factory class becomes an IllegalStateException whose message is the class
        // name.
        throw new IllegalStateException(FACTORY_CLASS_NAME, e);
      }
    }
    return dataSourcePool;
  }
}
