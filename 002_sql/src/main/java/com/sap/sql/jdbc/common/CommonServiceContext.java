/*
 * Gives internal code access to state held by the pooled connection behind a CommonConnectionImpl.
 * Each method casts the inherited connection field to CommonConnectionImpl, takes its pooled
 * connection, and reads a sync ID, catalog reader, statement manager or statement analyzer from
 * it, or forwards a transaction state to it. The cast fails unless that field holds a
 * CommonConnectionImpl.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jts.JTSManager;

import java.sql.Connection;

/**
 * This class provides access to the underlying JDBC connection related structures This class may be used as a context for internal classes.
 * 
 */
public class CommonServiceContext extends ServiceContext {
  public CommonServiceContext(CommonConnectionImpl commonConnection, Connection wrappedConnection,
      ExtendedPooledConnection pooledConnection)
  {
    super(commonConnection, wrappedConnection, pooledConnection);
  }

  /**
   * The state is stored on the pooled connection, not on this context.
   */
  public void setTransactionState(int value) {
    ((CommonConnectionImpl) connection).getPooledConnection().setTransactionState(value);
  }

  public String getCatalogSyncID() {
    return ((CommonConnectionImpl) connection).getPooledConnection().getCatalogSyncID();
  }

  public String getBufferSyncID() {
    return ((CommonConnectionImpl) connection).getPooledConnection().getBufferSyncID();
  }

  public CatalogReader getCatalogReader() {
    return ((CommonConnectionImpl) connection).getPooledConnection().getCatalogReader();
  }

  public JTSManager getStatementManager() {
    return ((CommonConnectionImpl) connection).getPooledConnection().getStatementManager();
  }

  public StatementAnalyzer getStatementAnalyzer() {
    return ((CommonConnectionImpl) connection).getPooledConnection().getStatementAnalyzer();
  }

}
