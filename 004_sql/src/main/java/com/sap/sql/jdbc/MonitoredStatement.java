/*
 * Exposes the SQL text of a monitored statement through getSQL.
 */
package com.sap.sql.jdbc;

public interface MonitoredStatement {

  public String getSQL();
}
