/*
 * Exposes what a statement manager needs from its connection: the connection and its wrapped form,
 * ID, vendor, properties and auto-commit mode, plus the sync writer and catalog reader tied to it.
 */
package com.sap.sql.control;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.sync.SyncWriter;

import java.sql.Connection;
import java.util.Properties;

public interface StatementManagerConnectionContext {

  public Connection getConnection();

  public Connection getWrappedConnection();

  public String getConnectionID();

  public int getVendorID();

  public Properties getProperties();

  public boolean getAutoCommit();

  public String getBufferSyncID();

  public SyncWriter getSyncWriter();

  public StatementManager getStatementManager();

  public CatalogReader getCatalogReader();

}
