/*
 * Builds plain-text monitoring reports for the data sources known to a DataSourceManager.
 * getDataSourceInfoReport renders one data source's settings and counters as aligned label/value
 * lines. getConnectionInfoReport renders a table with one row per connection, plus application
 * info for used connections when request tracing is on. getInfoReport(String) wraps both between
 * banner lines, and the no-argument form repeats that for every name the manager returns.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.jdbc.monitor.ConnectionInfo;
import com.sap.sql.jdbc.monitor.DataSourceInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Get SQL connections information.
 * 
 */
public class DataSourceMonitor {
  /**
   * Platform line separator, appended after every report line so output matches the host's line
   * endings.
   */
  private static final String LS = System.getProperty("line.separator");
  private DataSourceManager manager;
  
  /**
   * Package-private, so only code in this package creates monitors; the manager given here
   * supplies all data the reports read.
   */
  DataSourceMonitor(DataSourceManager manager) {
    this.manager = manager;   
  }
  
  /**
   * Get the string report of the information summary of data source
   * @param dataSourceName - unique name of the data source
   * @return string
   * @throws SQLException
   */
  public String getDataSourceInfoReport(String dataSourceName) throws SQLException {
    DataSourceInfo info = this.manager.getDataSourceInfo(dataSourceName);
    // An unknown data source yields an empty report rather than an exception.
    if (info == null) {
      return "";
    }
    
    StringBuilder sb = new StringBuilder();
    // Labels are left-justified in 50 columns, counts right-aligned in 12, and rates use 12
    // columns with two decimals plus a literal percent sign; a rate of 37.5 prints as "
    // 37.50%".
    sb.append(LS).append(String.format("%-50s:  %s", "data source name", dataSourceName)).append(LS)
      .append(String.format("%-50s:  %s", "database name", info.getDatabaseName())).append(LS)
      .append(String.format("%-50s:  %s", "database server name", info.getDatabaseServerName())).append(LS)
      .append(String.format("%-50s:  %s", "user name", info.getUserName())).append(LS)
      .append(String.format("%-50s:  %s", "vendor name", info.getVendorName())).append(LS)
      .append(String.format("%-50s:  %s", "SQL type", getSQLTypeString(info.getSQLType()))).append(LS)
      .append(String.format("%-50s:  %12d", "max connection count", info.getMaxConnections())).append(LS)
      .append(String.format("%-50s:  %12d", "init connection count", info.getInitConnections())).append(LS)
      .append(String.format("%-50s:  %12d", "connection wait time", info.getConnectionWaitTime())).append(LS)
      .append(String.format("%-50s:  %12d", "connection timeout", info.getConnectionTimeout())).append(LS)
      .append(String.format("%-50s:  %12d", "cleanup interval", info.getCleanupInterval())).append(LS)
      .append(String.format("%-50s:  %12d", "idle connection count", info.getIdleConnectionCount())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "used connection count/rate", info.getUsedConnectionCount(), info.getUsedConnectionRate())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "waiting connection request count/rate", info.getWaitingConnectionRequestCount(), info.getWaitingConnectionRequestRate())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "sum success connection request count/rate", info.getSumSuccessConnectionRequestCount(), info.getSumSuccessConnectionRequestRate())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "sum success wait connection request count/rate", info.getSumSuccessWaitConnectionRequestCount(), info.getSumSuccessWaitConnectionRequestRate())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "sum timeout connection request count/rate", info.getSumTimeoutConnectionRequestCount(), info.getSumTimeoutConnectionRequestRate())).append(LS)
      .append(String.format("%-50s:  %12d%12.2f%%", "sum error connection request count/rate", info.getSumErrorConnectionRequestCount(), info.getSumErrorConnectionRequestRate())).append(LS)
      .append(String.format("%-50s:  %12.2f%%", "valid connection rate", info.getValidConnectionRate())).append(LS);
    return sb.toString(); 
  }
  
  /**
   * Get the string report of the information of all connections of data source 
   * @param dataSourceName - unique name of the data source
   * @return string
   * @throws SQLException
   */
  public String getConnectionInfoReport(String dataSourceName) throws SQLException {
    DataSourceInfo dsInfo = this.manager.getDataSourceInfo(dataSourceName);
    List<ConnectionInfo> infos = this.manager.getConnectionInfo(dataSourceName);
    // Both the summary and the connection list must exist; if either is null the result is an
    // empty string.
    if(dsInfo == null || infos == null) {
      return "";
    }
    
    StringBuilder sb = new StringBuilder();
    // The %10.10s and %20.20s specifiers both pad and truncate, so session ids longer than 10
    // characters and user names longer than 20 are cut.
    String s = String.format("%4s|%5s|%11s|%10.10s|%20.20s|%16s|%6s"
        , "no" , "state" , "st-duration", "DB-session", "DB-user", "isolation-level", "auto-com");
    sb.append(LS).append(s).append(LS);
    for(int i=0; i<80; i++) {
      sb.append("-");
    }
    sb.append(LS);
    int index = 0;
    Iterator<ConnectionInfo> iter = infos.iterator();
    while(iter.hasNext()){
      ConnectionInfo info = iter.next();
      // The row number is pre-incremented, so rows are numbered from 1 in list order.
      Object[] os = new Object[]{
          ++ index, 
          info.getState(), 
          info.getStateDuration(),
          info.getSessionId(),
          info.getUserName(),
          getTransactionIsolationString(info.getTransactionIsolation()),
          info.getAutoCommit()
      };
      s = String.format("%4d|%5s|%11d|%10.10s|%20.20s|%16s|%6s", os);
      sb.append(s).append(LS);
    }
    // The second pass prints application info only for connections whose state is exactly "used";
    // the counter restarts at 0 and counts only those, so the number shown is the position among
    // used connections, not the table row number.
    if (dsInfo.isConnectionRequestTracing()) {
      index = 0;
      iter = infos.iterator();
      while(iter.hasNext()){
        ConnectionInfo info = iter.next();
        if (info.getState().equals("used")) {
          sb.append(LS)
            .append("application info for connection ")
            .append(++ index)
            .append(":")
            .append(LS);
          sb.append(info.getApplicationInfo());
        }
      }
    }
    sb.append(LS);
    return sb.toString();
  }
  
  /**
   * Get the information summary and the information of all connections of data source 
   * @param dataSourceName - unique name of the data source
   * @return string
   * @throws SQLException
   */
  public String getInfoReport(String dataSourceName) throws SQLException {
    String dsInfo = getDataSourceInfoReport(dataSourceName);
    String connInfo = getConnectionInfoReport(dataSourceName);
    if(dsInfo == null || connInfo == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    // The same banner opens and closes the block, separating reports for several data sources.
    String dsLine = getDataSourceLine(dataSourceName);
    sb.append(dsLine)
      .append(dsInfo)
      .append(connInfo)
      .append(dsLine);
    return sb.toString();
  }

  /**
   * Get the information summary and the information of all connections of all data source 
   * @return string
   * @throws SQLException
   */
  public String getInfoReport() throws SQLException {
    StringBuilder sb = new StringBuilder();
    // Names are reported in the order the manager returns them, with a blank line after each
    // block; an empty name array gives an empty string.
    String[] names = this.manager.getDataSourceNames();
    for(int i=0; i<names.length; i++){
      String info = getInfoReport(names[i]);
      if (info != null) {
        sb.append(info);
        sb.append(LS);
      }
    }
    return sb.toString();
  }
  
  /**
   * The banner is "===  ", the name and two spaces, filled with '=' up to 80 characters; for "ds1"
   * the prefix is 10 characters, so 70 '=' follow, and a prefix of 80 or more gets none.
   */
  private String getDataSourceLine(String dataSourceName) {
    StringBuilder sb = new StringBuilder();
    sb.append("===  ").append(dataSourceName).append("  ");
    for(int i=sb.length(); i<80; i++) {
      sb.append("=");
    }
    sb.append(LS);
    return sb.toString();
  }
  /**
   * Any SQL type value other than the three handled constants prints as an empty string.
   */
  private String getSQLTypeString(int sqlType) {
    switch(sqlType) {
      case DataSourceInfo.SQL_TYPE_OPEN_SQL:
        return "Open SQL";
      case DataSourceInfo.SQL_TYPE_VENDOR_SQL:
        return "Vendor SQL";
      case DataSourceInfo.SQL_TYPE_NATIVE_SQL:
        return "Native SQL";
    }
    return "";
  }
  /**
   * Maps a java.sql.Connection isolation constant to its name; unrecognized levels print as an
   * empty string.
   */
  private String getTransactionIsolationString(int level) {
    switch(level) {
      case Connection.TRANSACTION_NONE:
        return "NONE";
      case Connection.TRANSACTION_READ_COMMITTED:
        return "READ_COMMITTED";
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        return "READ_UNCOMMITTED";
      case Connection.TRANSACTION_REPEATABLE_READ:
        return "REPEATABLE_READ";
      case Connection.TRANSACTION_SERIALIZABLE:
        return "SERIALIZABLE";
    }
    return "";
  }
}
