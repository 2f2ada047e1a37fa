package com.sap.sql.statistics.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface representing collected data of database operations during a request.
 * It is returned by 
 * {@link DatabaseStatisticsRequestManager#start(String)}.
 */
public interface DatabaseStatisticsRecord extends Serializable, Cloneable {
  
  /**
   * Total database time of the request; the time getters below are split into categories and into
   * single JDBC calls.
   */
  long getDatabaseTime();
  long getBytesSent();
  long getBytesReceived();
  
  // SQL commands grouped by categories
  long getQueryTime();
  long getDMLTime();
  long getCommitTime();
  long getRollbackTime();
  
  // SQL commands
  long getPrepareTime();
  long getExecuteQueryTime();
  long getNextTime();
  long getExecuteUpdateTime();
  long getExecuteBatchTime();
  
  // occurrences, i.e. number of times an SQL operation has been invoked
  long getQueryCount();
  long getDMLCount();
  long getCommitCount();
  long getRollbackCount();
  
  long getPrepareCount();
  long getExecuteQueryCount();
  long getNextCount();
  long getExecuteUpdateCount();
  long getExecuteBatchCount();
  
  // special occurrence attributes
  long getRowsRetrievedCount();
  long getRowsModifiedCount();
  long getRowsBatchedCount();

  String getRequestName();
  int    getRequestId();
  Date   getRequestDate();
    
}
