package com.sap.sql.statistics.request;

import java.sql.SQLException;

/**
 * Base class for exceptions thrown during data collection of 
 * request statistics.
 * 
 * {@link DatabaseStatisticsRequestManager#start(String)}<br>
 * {@link DatabaseStatisticsRequestManager#stop(DatabaseStatisticsRecord)}<br>
 * 
 */
public class DatabaseStatisticsException extends SQLException {

  /**
   * Fixed so that serialized instances stay compatible.
   */
  private static final long serialVersionUID = -8384157487192991543L;
  
  /**
   * Being an SQLException, it passes through the normal JDBC error handling of the caller.
   */
  public DatabaseStatisticsException(String reason) {
    super(reason);
  }

}
