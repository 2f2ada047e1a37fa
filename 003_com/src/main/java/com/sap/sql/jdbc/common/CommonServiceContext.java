package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.control.StatementManager;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.sync.SyncWriter;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Every accessor goes through the owning connection's pooled connection, so the context always
 * shows that pooled connection's current state.
 */
public class CommonServiceContext extends ServiceContext implements CommonConnectionContext {

  public CommonServiceContext(final CommonConnectionImpl commonConnection,
                              final Connection wrappedConnection,
                              final ExtendedPooledConnection pooledConnection) {
    super(commonConnection, wrappedConnection, pooledConnection);
  }

  /**
   * Notify the owner connection about a new transaction state by raising the transaction state
   * of its pooled connection.
   * 
   * @param newState
   *          The new transaction state.
   */
  public void setTransactionState(int newState) throws SQLException {
    ((CommonConnectionImpl)this.connection).getPooledConnection()
        .raiseTransactionState(newState);
  }

  /**
   * @return The catalog synchronization ID known to this connection.
   */
  public String getCatalogSyncID() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getCatalogSyncID();
  }

  /**
   * @return The buffer synchronization ID known to this connection.
   */
  public String getBufferSyncID() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getBufferSyncID();
  }

  /**
   * @return The <code>SyncWriter</code> for this connection.
   */
  public SyncWriter getSyncWriter() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getSyncWriter();
  }

  /**
   * @return The <code>CatalogReader</code> for this connection.
   */
  public CatalogReader getCatalogReader() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getCatalogReader();
  }

  /**
   * @return The <code>StatementManager</code> for this connection.
   */
  public StatementManager getStatementManager() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getStatementManager();
  }

  /**
   * @return The statement analyzer for this connection.
   */
  public StatementAnalyzer getStatementAnalyzer() {
    return ((CommonConnectionImpl)this.connection).getPooledConnection()
        .getStatementAnalyzer();
  }

}
