/*
 * Keeps one JTSDataSourceImpl per JNDI name for the process, creating each on first request and
 * handing out the cached instance afterwards. The pool itself is a single instance, built lazily
 * by getInstance.
 */
package com.sap.sql.connect;

import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

public class JTSDataSourcePool implements JTSDataSourcePoolIF {
  private static final Location TRACE = 
    Location.getLocation(JTSDataSourcePool.class);
  private static JTSDataSourcePool dataSourcePool;
  private HashMap<String,DataSource> dataSources;

  private JTSDataSourcePool() {
    dataSources = new HashMap<String,DataSource>(3);
  }

  /**
   * Same as asking for "jdbc/DEFAULT".
   */
  public DataSource getDataSource() throws SQLException{
    return getDataSource(JTSJndiName.DEFAULT_JNDI_NAME);
  }

  /**
   * Access to the cache is synchronized, so each name gets exactly one data source.
   */
  public DataSource getDataSource(String jndiName) throws SQLException{
    if (TRACE.bePath()) {
      TRACE.entering("getDataSource(String jndiName)",new Object[]{jndiName});
    }
    DataSource ds;
    synchronized (dataSources) {
      ds = dataSources.get(jndiName);
      if (ds == null) {
        ds = new JTSDataSourceImpl(jndiName);
        // The entry is stored only after the constructor succeeds, so a name that fails to parse
        // leaves no cache entry and is parsed again on the next call.
        dataSources.put(jndiName,ds);
      }
    }
    if (TRACE.bePath()) {
      TRACE.exiting("getDataSource");
    }
    return ds;
  }

  static JTSDataSourcePoolIF getInstance() {
    if (dataSourcePool == null) {
      dataSourcePool = new JTSDataSourcePool();
    }
    return dataSourcePool;
  }
}
