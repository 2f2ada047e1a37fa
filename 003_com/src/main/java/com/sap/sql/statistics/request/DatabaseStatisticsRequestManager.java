package com.sap.sql.statistics.request;

/**
 * Start/stop request statistics.
 * Request statistics collection can be nested.
 */
public interface DatabaseStatisticsRequestManager {

  /**
   * Start request statistics with identifying name.
   * See also {@linkplain #stop(DatabaseStatisticsRecord) stop(DatabaseStatisticsRecord)}.
   *
   * @param requestName  Identifier for this request to be stored with the statistics.
   *                     Cannot be <code>null</code>.
   *
   * @return statistics record for the started request.
   * 
   * @throws DatabaseStatisticsException    Error during start method
   */
  public DatabaseStatisticsRecord start(String requestName) throws DatabaseStatisticsException;

  /**
   * Finishes and closes request statistics.
   * See {@linkplain #start(String) start}(String).
   * 
   * @param begStats  statistics record returned with 
   *        {@linkplain #start(String) start}(String).<br>
   *        Cannot be <code>null</code>.
   *         
   * @throws DatabaseStatisticsException    thrown for incorrect start/stop sequence 
   *                                        of request statistics.
   */
  public void stop(DatabaseStatisticsRecord begStats) throws DatabaseStatisticsException;
  
}
