package com.sap.sql.connect;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * The data sources of the JTS, one per JNDI name ("jdbc/&lt;name&gt;" shareable,
 * "jdbc/unshareable/&lt;name&gt;" unshareable).
 */
public interface JTSDataSourcePoolIF {

  /**
   * Returns the data source of the DEFAULT connection.
   */
  public DataSource getDataSource() throws SQLException;

  /**
   * Returns the data source for the given JNDI name.
   */
  public DataSource getDataSource(String jndiName) throws SQLException;
}
