/*
 * Declares the monitoring facade over the data source pools. Most calls look up a data source by
 * name and, where needed, a connection by id within it. They return snapshots of data sources,
 * connections and statements, statement pool summaries, SQL statistics and request rates, or they
 * act on the pools by resetting statistics, switching tracing and validating or destroying
 * connections. The collections are raw; in ConnectionMonitorImpl, getPooledStatements holds
 * PooledStatementInfo and getOpenStatements holds StatementInfo.
 */
package com.sap.sql.jdbc.monitor;

import com.sap.sql.statistics.DataSourceStatistics;
import com.sap.sql.statistics.DatabaseStatistics;

import java.util.Collection;

public interface ConnectionMonitor {
  
  public DataSourceInfo getDataSource(String dsName);
  
  public Collection getDataSources();
  
  public Collection getConnections();
  
  public Collection getConnections(String dsName);
  
  public Collection getPooledStatements(String dataSourceName, String connId);
    
  public Collection getOpenStatements(String dataSourceName, String connId);
  
  public StatementPoolInfo getStatementPool(String dataSourceName, String connId);
  
  public boolean resetStatementPool(String dataSourceName, String connId);
  
  public String getApplicationInfo(String dataSourceName, String connId);
  
  public DataSourceStatistics getDataSourceStatistics(String dsName);
  
  public Collection getQueryStatistics(String dsName);
  
  public Collection getDMLStatistics(String dsName);
  
  public DatabaseStatistics getDatabaseStatistics();
  
  public void resetDataSourceStatistics(String dsName);
  
  /**
   * Takes a boxed Boolean, so a caller can pass null; the implementation hands it on unchanged.
   */
  public void switchDatabaseStatistics(Boolean statsOn);
  
  public boolean isConnectionRequestTracing();
  
  public void setConnectionRequestTracing(boolean tracing);
  
  public void setConnectionRequestTracing(String dsName, boolean tracing);
  
  public boolean validateAllConnections(String dsName);
  
  public boolean validateConnection(String dsName, String connectionId);
  
  /**
   * destroyMode picks GRACEFUL or IMMEDIATE handling for every connection of the named data
   * source.
   */
  public boolean destroyAllConnections(String dsName, DestroyMode destroyMode);
  
  public boolean destroyConnection(String dsName, String connectionId, DestroyMode destroyMode);
  
  public String getSystemDataSourceName();
  
  public String[] getNonSystemDataSourceNames();
  
  public float getValidConnectionRate(String dsName);
  
  public float getWaitingConnectionRequestRate(String dsName);
  
}
