/*
 * Carries a serializable snapshot of one data source's pool: its identity, configured limits,
 * current used and idle counts, waiting requests and cumulative request outcomes. The constructor
 * derives a total of all request outcomes, and the rate getters turn counts into percentages of
 * either maxConnections or that total. Each division is guarded, so a zero denominator gives 0
 * instead of NaN or infinity.
 */
package com.sap.sql.jdbc.monitor;

import java.io.Serializable;

public class DataSourceInfo implements Serializable {
  /**
   * Codes accepted by the sqlType field and returned by getSQLType.
   */
  public static final int SQL_TYPE_OPEN_SQL = 1;
  public static final int SQL_TYPE_NATIVE_SQL = 2;
  public static final int SQL_TYPE_VENDOR_SQL = 3;
  
  private String dataSourceName;
  private String databaseName;
  private String databaseServerName;
  private String userName;
  private String vendorName;
  private int connectionCount;
  private int sqlType;
  private int maxConnections;
  private int initConnections;
  private int connectionWaitTime;
  private int connectionTimeout;
  private int cleanupInterval;
  private int usedConnectionCount;
  private int idleConnectionCount;
  /**
   * The only rate passed in from outside; the other rates are computed here from counts.
   */
  private float validConnectionRate;
  private int waitingConnectionRequestCount;
  private long sumSuccessConnectionRequestCount;
  private long sumSuccessWaitConnectionRequestCount;
  private long sumTimeoutConnectionRequestCount;
  private long sumErrorConnectionRequestCount;
  /**
   * Not a constructor argument; it is always the sum of the four outcome counters and is the
   * shared denominator of the four sum-rate getters.
   */
  private long sumConnectionRequestCount;
  private boolean connectionRequestTracing;

  /**
   * sqlType comes before connectionCount in the parameter list, though the fields are declared in
   * the opposite order, so callers must follow this signature rather than the field layout.
   */
  public DataSourceInfo(String dataSourceName,
                        String databaseName,
                        String databaseServerName,
                        String userName,
                        String vendorName,
                        int sqlType,
                        int connectionCount,
                        int maxConnections,
                        int initConnections,
                        int connectionWaitTime,
                        int connectionTimeout,
                        int cleanupInterval,
                        int usedConnectionCount,
                        int idleConnectionCount,
                        float validConnectionRate,
                        int waitingConnectionRequestCount,
                        long sumSuccessConnectionRequestCount,
                        long sumSuccessWaitConnectionRequestCount,
                        long sumTimeoutConnectionRequestCount,
                        long sumErrorConnectionRequestCount,
                        boolean connectionRequestTracing) {
    this.dataSourceName = dataSourceName;
    this.databaseName = databaseName;
    this.databaseServerName = databaseServerName;
    this.userName = userName;
    this.vendorName = vendorName;
    this.sqlType = sqlType;
    this.connectionCount = connectionCount;
    this.maxConnections = maxConnections;
    this.initConnections = initConnections;
    this.connectionWaitTime = connectionWaitTime;
    this.connectionTimeout = connectionTimeout;
    this.cleanupInterval = cleanupInterval;
    this.usedConnectionCount = usedConnectionCount;
    this.idleConnectionCount = idleConnectionCount;
    this.validConnectionRate = validConnectionRate;
    this.waitingConnectionRequestCount = waitingConnectionRequestCount;
    this.sumSuccessConnectionRequestCount = sumSuccessConnectionRequestCount;
    this.sumSuccessWaitConnectionRequestCount = sumSuccessWaitConnectionRequestCount;
    this.sumTimeoutConnectionRequestCount = sumTimeoutConnectionRequestCount;
    this.sumErrorConnectionRequestCount = sumErrorConnectionRequestCount;
    // For example, outcomes of 80 successes, 10 successes after waiting, 6 timeouts and 4 errors
    // give a total of 100.
    this.sumConnectionRequestCount = sumSuccessConnectionRequestCount 
        + sumSuccessWaitConnectionRequestCount + sumTimeoutConnectionRequestCount
        + sumErrorConnectionRequestCount;
    this.connectionRequestTracing = connectionRequestTracing;
  }

  public String getDataSourceName() {
    return this.dataSourceName;
  }

  public String getDatabaseName() {
    return this.databaseName;
  }

  public String getDatabaseServerName(){
    return this.databaseServerName;
  }
  
  public String getVendorName() {
    return this.vendorName;
  }

  public String getUserName() {
    return this.userName;
  }

  /**
   * Lacks the get prefix used by the other accessors, so bean introspection does not expose
   * connectionCount as a property.
   */
  public int connectionCount() {
    return this.connectionCount;
  }

  public int getSQLType() {
    return this.sqlType;
  }

  public int getMaxConnections() {
    return this.maxConnections;
  }

  public int getInitConnections() {
    return this.initConnections;
  }

  public int getConnectionWaitTime() {
    return this.connectionWaitTime;
  }

  public int getConnectionTimeout() {
    return this.connectionTimeout;
  }

  public int getCleanupInterval() {
    return this.cleanupInterval;
  }

  public int getUsedConnectionCount() {
    return this.usedConnectionCount;
  }

  /**
   * Percentage of maxConnections in use; 4 used out of 20 gives 4/20*100 = 20.0. The float cast
   * keeps the division from truncating to 0, and maxConnections of 0 or less yields 0.
   */
  public float getUsedConnectionRate(){
    return this.maxConnections > 0 ? (((float)this.usedConnectionCount) / this.maxConnections) * 100 : 0;
  }

  public int getIdleConnectionCount() {
    return this.idleConnectionCount;
  }

  public float getValidConnectionRate(){
    return this.validConnectionRate;
  }

  public int getWaitingConnectionRequestCount(){
    return this.waitingConnectionRequestCount;
  }
  
  /**
   * Measured against maxConnections rather than against the number of requests, so it can exceed
   * 100; 30 waiting requests with a maximum of 10 gives 300.0.
   */
  public float getWaitingConnectionRequestRate(){
    return this.maxConnections > 0 ? (((float)this.waitingConnectionRequestCount) / this.maxConnections) * 100 : 0;
  }
  
  public long getSumSuccessConnectionRequestCount() {
    return this.sumSuccessConnectionRequestCount;
  }
  
  /**
   * With the totals from the constructor example, 80 of 100 gives 80.0. The four sum-rate getters
   * share one denominator, so when the total is positive their results add up to about 100, apart
   * from float rounding.
   */
  public float getSumSuccessConnectionRequestRate() {
    return this.sumConnectionRequestCount > 0 ? (((float)this.sumSuccessConnectionRequestCount) / this.sumConnectionRequestCount) * 100 : 0;
  }
  
  public long getSumSuccessWaitConnectionRequestCount() {
    return this.sumSuccessWaitConnectionRequestCount;
  }
  
  public float getSumSuccessWaitConnectionRequestRate() {
    return this.sumConnectionRequestCount > 0 ? (((float)this.sumSuccessWaitConnectionRequestCount) / this.sumConnectionRequestCount) * 100 : 0;
  }
  
  public long getSumTimeoutConnectionRequestCount() {
    return this.sumTimeoutConnectionRequestCount;
  }
  
  /**
   * Using the same example, 6 timeouts out of 100 requests gives 6.0; a total of zero gives 0.
   */
  public float getSumTimeoutConnectionRequestRate() {
    return this.sumConnectionRequestCount > 0 ? (((float)this.sumTimeoutConnectionRequestCount) / this.sumConnectionRequestCount) * 100 : 0;
  }
  
  public long getSumErrorConnectionRequestCount() {
    return this.sumErrorConnectionRequestCount;
  }
  
  public float getSumErrorConnectionRequestRate() {
    return this.sumConnectionRequestCount > 0 ? (((float)this.sumErrorConnectionRequestCount) / this.sumConnectionRequestCount) * 100 : 0;
  }
  
  public boolean isConnectionRequestTracing() {
    return this.connectionRequestTracing;
  }

}
