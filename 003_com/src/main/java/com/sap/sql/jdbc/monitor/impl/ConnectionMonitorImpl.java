/*
 * Implements ConnectionMonitor as a single shared instance that passes most calls to
 * DataSourceManager and to the default statistics from DatabaseStatisticsManager. Lookups by data
 * source name and connection id go through getPooledConnection, and the matching pooled
 * connection's statement pool and open statements are converted into PooledStatementInfo and
 * StatementInfo snapshots. Checked SQLExceptions are not passed on; depending on the method they
 * become null, an empty list, false or 0, so callers cannot tell a failure from an absent data
 * source or connection.
 */
package com.sap.sql.jdbc.monitor.impl;

import com.sap.sql.connect.datasource.DataSourceManager;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.jdbc.monitor.DataSourceInfo;
import com.sap.sql.jdbc.monitor.DestroyMode;
import com.sap.sql.jdbc.monitor.PooledStatementInfo;
import com.sap.sql.jdbc.monitor.StatementInfo;
import com.sap.sql.jdbc.monitor.StatementPoolInfo;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.statistics.DataSourceStatistics;
import com.sap.sql.statistics.DatabaseStatistics;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ConnectionMonitorImpl implements ConnectionMonitor {
  
  /**
   * Created when the class loads; getInstance always returns this one object, so every caller
   * shares its dsManager.
   */
  private static ConnectionMonitorImpl monitor = new ConnectionMonitorImpl();
  private DataSourceManager dsManager;
  
  /**
   * Private, so the only way in is getInstance; the DataSourceManager reference is taken once here
   * and reused.
   */
  private ConnectionMonitorImpl() {
    dsManager = DataSourceManager.getInstance();
  }
  
  static public ConnectionMonitor getInstance() {
    return monitor;
  }
  
  public DataSourceInfo getDataSource(String dsName) {
    try {
      return this.dsManager.getDataSourceInfo(dsName);
    } catch (SQLException e) {
      return null;
    }
  }
  
  /**
   * A data source whose lookup throws is skipped, so the list can hold fewer entries than there
   * are names.
   */
  public Collection getDataSources() {
    String[] names = this.dsManager.getDataSourceNames();
    ArrayList result = new ArrayList(names.length);
    for (String name : names) {
      try {
        result.add(this.dsManager.getDataSourceInfo(name));
      } catch (SQLException e) {}
    }
    
    return result;
  }
  
  /**
   * On failure this returns an empty list rather than null, unlike getDataSource.
   */
  public Collection getConnections(String dsName) {
    try {
      return this.dsManager.getConnectionInfo(dsName);
    } catch (SQLException e) {
      return new ArrayList(0);
    }
  }
  
  /**
   * The connection entries of every data source are added one by one, so the result is a flat
   * list of connection entries. The size of names times 5 is only an initial capacity hint.
   */
  public Collection getConnections() {
    String[] names = this.dsManager.getDataSourceNames();
    ArrayList result = new ArrayList(names.length * 5);
    for (String name : names) {
      try {
        Collection infos = this.dsManager.getConnectionInfo(name);
        // A null collection from the manager is skipped, so addAll is never called with null.
        if (infos != null) result.addAll(infos);
      } catch(SQLException e){}
    }

    return result;
  }

  @Override
  public Collection getPooledStatements(String dsName, String connId) {
    try {
      ExtendedPooledConnection poolConn = this.dsManager.getPooledConnection(dsName, connId);
      if (poolConn != null)
        return getPooledStatements(poolConn);
      else return null;
    } catch (SQLException e) {
      return null;
    }

  }
  
  /**
   * Lists the pooled statements first, then open statements that are not pooled; without the
   * isPooled check, pooled statements that are also open would appear twice.
   */
  public Collection getOpenStatements(String dsName, String connId) {
    ExtendedPooledConnection pooledConn = null;
    try {
      pooledConn = this.dsManager.getPooledConnection(dsName, connId);
    } catch (SQLException e) {
      return null;
    }
    if (pooledConn != null) {
      // Copied into a new list so the non-pooled entries can be added after the pooled ones.
      Collection<StatementInfo> result = new ArrayList<StatementInfo>(getPooledStatements(pooledConn));
      
      Collection<? extends MonitoredStatement> openStmts = pooledConn.getOpenStatements();
      for(MonitoredStatement monStmt : openStmts) {
        if (!monStmt.isPooled()) {
          StatementInfo stmtInfo = new StatementInfo(monStmt.getSql(), monStmt.getState(), getStatementType(monStmt), monStmt.getCreationTime(), monStmt.getLastExecutionTime());
          result.add(stmtInfo);
        }
      }
      
      return result;
    }
    else return null;
  }
  
  /**
   * CallableStatement extends PreparedStatement, so the callable check must come first; in the
   * other order every callable statement would be reported as prepared.
   */
  private static int getStatementType(Object stmt) {
    if (stmt instanceof CallableStatement) return StatementInfo.CALLABLE_STATEMENT_TYPE;
    else if (stmt instanceof PreparedStatement) return StatementInfo.PREPARED_STATEMENT_TYPE;
    else return StatementInfo.STATEMENT_TYPE;
  }
  
  /**
   * Builds one PooledStatementInfo per pool entry. The SQL, times and state come from the
   * statement itself; hits, hash and validity come from the pool entry. A connection without a
   * pool gives an empty list.
   */
  private Collection<PooledStatementInfo> getPooledStatements(ExtendedPooledConnection poolConn) {
    StatementPool stmtPool = poolConn.getStatementPool();
    if (stmtPool != null) {
      ArrayList<StatementPool.PooledStatementInfo> statements = stmtPool.getPooledStatements();
      ArrayList<PooledStatementInfo> result = new ArrayList<PooledStatementInfo>(statements.size());
      for(StatementPool.PooledStatementInfo psInfo : statements) {
        // The cast assumes every pooled statement is a MonitoredStatement; any other object would
        // throw ClassCastException here.
        MonitoredStatement monStmt =  (MonitoredStatement)psInfo.getPooledStatement();
        result.add(new PooledStatementInfo(monStmt.getSql(), monStmt.getCreationTime(), monStmt.getLastExecutionTime(), psInfo.getHits(), psInfo.getHashValue(), monStmt.getState(), psInfo.isValid()));
      }
      return result;
    }
    else return new ArrayList<PooledStatementInfo>(0);
  }
  
  /**
   * Returns null when the connection is missing, when it has no statement pool or when the lookup
   * throws; otherwise it returns a new summary built from the pool's current counters.
   */
  public StatementPoolInfo getStatementPool(String dataSourceName, String connId) {
    try {
      ExtendedPooledConnection poolConn = this.dsManager.getPooledConnection(dataSourceName, connId);
      if (poolConn == null) return null;
      StatementPool stmtPool = poolConn.getStatementPool();
      if (stmtPool == null) return null;
      
      StatementPoolInfo stmtPoolInfo = new StatementPoolInfo(stmtPool.getCapacity(), 
          stmtPool.getPooledStatementCount(), stmtPool.getUsedPooledStatementCount(), 
          stmtPool.getRequests(), stmtPool.getHits(), stmtPool.getMaxHashBucketSize());
      
      return stmtPoolInfo;
    } catch(SQLException e) {
      return null;
    }
  }
  
  /**
   * Returns true only after clear() has run on an existing pool; a missing connection, a missing
   * pool or an SQLException all give false.
   */
  public boolean resetStatementPool(String dsName, String connId) {
    try {
      ExtendedPooledConnection poolConn = this.dsManager.getPooledConnection(dsName, connId);
      if (poolConn == null) return false;
      StatementPool stmtPool = poolConn.getStatementPool();
      if (stmtPool == null) return false;
      
      stmtPool.clear();
      return true;
    } catch (SQLException e) {
      return false;
    }
  }
  
  public String getApplicationInfo(String dataSourceName, String connId) {
    try {
      ExtendedPooledConnection poolConn = this.dsManager.getPooledConnection(dataSourceName, connId);
      if (poolConn == null) return null;
      return poolConn.getApplicationInfo();
    } catch (SQLException e) {
      return null;
    }
  }

  @Override
  public DatabaseStatistics getDatabaseStatistics() {
    // The default statistics can be null, for instance before switchDatabaseStatistics has enabled
    // them, so every statistics method checks before using them.
    DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
    // Returns the result of clone() rather than the shared statistics object.
    return (dbStats != null) ? dbStats.clone() : null;
  }

  @Override
  public DataSourceStatistics getDataSourceStatistics(String dsName) {
    DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
    DataSourceStatistics dsStats = null;
    if (dbStats != null) {
      dsStats = dbStats.getDataSourceStatistics(dsName);
      if(dsStats != null) {
        dsStats = dsStats.clone();
      }
    }
    return dsStats;
  }

  /**
   * Unlike getDataSourceStatistics, this returns the record collection without cloning it, and it
   * returns null when there are no statistics for the name.
   */
  @Override
  public Collection getQueryStatistics(String dsName) {
    DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
    if (dbStats != null) {
      DataSourceStatistics dsStats = dbStats.getDataSourceStatistics(dsName);
      if(dsStats != null) {
        return dsStats.getQueryStatisticsRecords();
      }
    }
    return null;
  }

  @Override
  public Collection getDMLStatistics(String dsName) {
    DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
    if (dbStats != null) {
      DataSourceStatistics dsStats = dbStats.getDataSourceStatistics(dsName);
      if(dsStats != null) {
        return dsStats.getDMLStatisticsRecords();
      }
    }
    return null;
  }

  @Override
  public void resetDataSourceStatistics(String dsName) {
    // Does nothing when no default statistics exist.
    DatabaseStatistics dbStats = DatabaseStatisticsManager.getDefaultDatabaseStatistics();
    if (dbStats != null) {
      dbStats.reset(dsName);
    }
  }

  @Override
  public void switchDatabaseStatistics(Boolean statsOn) {
    DatabaseStatisticsManager.switchDefaultDatabaseStatistics(statsOn);
  }

  public boolean isConnectionRequestTracing(){
    return ConfigurationStore.isConnectionRequestTracing();
  }

  /**
   * Updates both the global setting in ConfigurationStore and the data source manager; the
   * per-data-source overload below touches only the manager.
   */
  public void setConnectionRequestTracing(boolean tracing){
    ConfigurationStore.setConnectionRequestTracing(tracing);
    this.dsManager.setConnectionRequestTracing(tracing);
  }

  public void setConnectionRequestTracing(String dataSourceName, boolean tracing){
    this.dsManager.setConnectionRequestTracing(dataSourceName, tracing);
  }

  /**
   * The validate and destroy methods below pass straight through to the manager with no handling
   * of their own.
   */
  public boolean validateAllConnections(String dataSourceName) {
    return this.dsManager.validateAllConnections(dataSourceName);
  }

  public boolean validateConnection(String dataSourceName, String connectionId) {
    return this.dsManager.validateConnection(dataSourceName, connectionId);
  }

  public boolean destroyAllConnections(String dataSourceName, DestroyMode destroyMode) {
    return this.dsManager.destroyAllConnections(dataSourceName, destroyMode);
  }

  public boolean destroyConnection(String dataSourceName, String connectionId, DestroyMode destroyMode) {
    return this.dsManager.destroyConnection(dataSourceName, connectionId, destroyMode);
  }

  @Override
  public String getSystemDataSourceName() {
    return this.dsManager.getSystemDataSourceName();
  }

  @Override
  public String[] getNonSystemDataSourceNames() {
    return this.dsManager.getNonSystemDataSourceNames();
  }

  /**
   * Returns 0 for an unknown data source or a failed lookup, which looks the same as a genuine
   * rate of 0.
   */
  public float getValidConnectionRate(String dsName) {
    try{
      DataSourceInfo dsInfo = this.dsManager.getDataSourceInfo(dsName);
      if(dsInfo == null){
        return 0;
      }
      return dsInfo.getValidConnectionRate();
    }catch(SQLException e){
      return 0;
    }
  }

  /**
   * The percentage itself comes from DataSourceInfo, which divides waiting requests by
   * maxConnections; a missing data source or an error gives 0.
   */
  public float getWaitingConnectionRequestRate(String dsName) {
    try{
      DataSourceInfo dsInfo = this.dsManager.getDataSourceInfo(dsName);
      if(dsInfo == null){
        return 0;
      }
      return dsInfo.getWaitingConnectionRequestRate();
    }catch(SQLException e){
      return 0;
    }
  }

}
