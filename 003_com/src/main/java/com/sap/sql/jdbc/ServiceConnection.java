/*
 * Declares a connection that supplies a service context object and reports whether it is alive.
 */
package com.sap.sql.jdbc;

import java.sql.SQLException;

public interface ServiceConnection {

  public Object getServiceContext() throws SQLException;

  public boolean isAlive();

}
