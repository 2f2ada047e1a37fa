/*
 * Gives access to a connection's context, its open statements, and whether it is closed.
 */
package com.sap.sql.jdbc;

import java.sql.SQLException;
import java.util.Collection;

public interface PhysicalConnection {

  public ConnectionContext getConnectionContext();
  
  public Collection getOpenStatements();
  
  public boolean isClosed() throws SQLException;
}
