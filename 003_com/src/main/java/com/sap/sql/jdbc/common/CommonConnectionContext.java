/*
 * Extends the statement-manager connection context with accessors for two sync ID strings, a sync
 * writer, a catalog reader, a statement manager and a statement analyzer.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerConnectionContext;
import com.sap.sql.sync.SyncWriter;

public interface CommonConnectionContext extends StatementManagerConnectionContext  {
  String getCatalogSyncID();
  String getBufferSyncID();
  SyncWriter getSyncWriter();
  CatalogReader getCatalogReader();
  StatementManager getStatementManager();
  StatementAnalyzer getStatementAnalyzer();
}
