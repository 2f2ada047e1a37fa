package com.sap.sql.statistics.impl;

import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.DatabaseStatistics;
import com.sap.sql.statistics.request.DatabaseStatisticsException;
import com.sap.sql.statistics.request.DatabaseStatisticsRecord;
import com.sap.sql.statistics.request.DatabaseStatisticsRequestManager;
import com.sap.tc.logging.Location;

import java.util.Collection;

/**
 * Start/stop request statistics.
 */
public class DatabaseStatisticsRequestManagerImpl implements DatabaseStatisticsRequestManager {

  private static final Location TRACE =
    Location.getLocation(DatabaseStatisticsRequestManagerImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
  
  /**
   * Eagerly created singleton; the private constructor keeps this the only instance.
   */
  private static DatabaseStatisticsRequestManagerImpl instance =
    new DatabaseStatisticsRequestManagerImpl();
    
  private DatabaseStatisticsRequestManagerImpl() {
  }
  
  /**
   * Returns the shared manager; it holds no per-request state itself, which lives in
   * DatabaseStatisticsManager.
   */
  public static DatabaseStatisticsRequestManagerImpl getInstance() {
    return instance;
  }
  
  /**
   * Starts data collection of request statistics.
   * Request statistics collection can be nested.
   * 
   * @param requestName  Identifier for this request to be stored with the statistics.
   *                     Cannot be <code>null</code>.
   *   
   * @return statistics record for the started request. 
   *         For all data collection methods refer to {@link DatabaseStatisticsRecord}.
   *         
   * @throws DatabaseStatisticsException    logged and thrown if the request name is 
   *                                        <code>null</code>.
   */
  @Override
  public DatabaseStatisticsRecord start(String requestName) throws DatabaseStatisticsException {  
    // Kept outside the try so the finally block can trace the returned record, or null when the
    // start fails.
    DatabaseStatistics stats = null;
    if (TRACE.bePath()) {
      TRACE.entering("start(String)", new Object[] {requestName});
    }
    try {
      // A null name is logged to the system log before it is thrown, so callers that swallow the
      // exception still leave a record.
      if (requestName == null) {
        DatabaseStatisticsException ex = 
          new DatabaseStatisticsException("Start database request statistics: Given request name is null");
        Syslog.logSQLException(this, ex);
        throw ex;
      }
      DatabaseStatisticsManager localMgr = DatabaseStatisticsManager.getInstance();
      if (TRACE.beDebug()) {
        TRACE.debugT(localMgr.getThreadLocalString());
      }
      // Pushes a new statistics frame for the current thread; nested starts stack on top of each
      // other.
      stats = localMgr.beginStatistics(requestName);
      return stats;
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(stats);
      }
    }
  }

  /**
   * Finishes and closes data collection of request statistics.
   * See {@linkplain #start(String) start}(String requestName).
   * 
   * @param begStats  statistics record returned with 
   *        {@linkplain #start(String) start}(String requestName).<br>
   *        Cannot be <code>null</code>.
   * 
   * @throws DatabaseStatisticsException  thrown for a <code>null</code> record or 
   *                                      incorrect start/stop nesting of data collection.
   */
  @Override
  public void stop(DatabaseStatisticsRecord begStats) throws DatabaseStatisticsException {
    if (TRACE.bePath()) {
      TRACE.entering("stop(DatabaseStatisticsRecord)", new Object[] {begStats});
    }
    try {
      if (begStats == null) {
        DatabaseStatisticsException ex = 
          new DatabaseStatisticsException("Stop database request statistics: Given record is null");
        Syslog.logSQLException(this, ex);
        throw ex;
      }
      DatabaseStatisticsManager localMgr = DatabaseStatisticsManager.getInstance();
      if (TRACE.beDebug()) {
        TRACE.debugT(localMgr.getThreadLocalString());
      }
      // The innermost open frame of this thread; stop must name exactly this frame.
      DatabaseStatistics endStats = localMgr.getCurrentStatistics(); 
      // Null means stop was called with no open frame, for example a second stop for the same
      // record.
      if (endStats == null) {
        StringBuffer buf = new StringBuffer();
        buf.append("Stop database request statistics: Corrupt start/stop sequence: ");
        buf.append("Received stop-call from" + printRequest(begStats));
        buf.append(" but no statistical records available.");
        DatabaseStatisticsException ex = new DatabaseStatisticsException(buf.toString());
        Syslog.logSQLException(this, ex);
        throw ex;
      }
      // Identity comparison: only the very record returned by start can close the innermost frame.
      if (begStats != endStats) {
        StringBuffer buf = new StringBuffer();
        buf.append("Stop database request statistics: Corrupt start/stop sequence: ");
        buf.append("Received stop-call from" + printRequest(begStats));
        // Unwinds the stack to the given record; a non-null result lists the frames left open
        // above it, null means the record was never started on this thread.
        Collection<DatabaseStatistics> errorStack = localMgr.resetStatistics((DatabaseStatistics)begStats);
        if (errorStack != null) {
          buf.append(". But the following requests have not yet been finished:");
          for (DatabaseStatistics dbStats : errorStack) {
            buf.append(printRequest(dbStats));
          }
        } else {
          buf.append(" but no corresponding start-call found.");
        }
        DatabaseStatisticsException ex = new DatabaseStatisticsException(buf.toString());
        Syslog.logSQLException(this, ex);
        throw ex;
      }
      // The frame is popped before the record is closed, so the stack is already consistent when
      // close runs.
      localMgr.endStatistics();
      endStats.close();
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }
  
  /**
   * Builds " request: name(id, date)" for error messages; each part is appended as returned, a
   * null becoming "null".
   */
  private String printRequest(DatabaseStatisticsRecord dbStats) {
    StringBuffer buf = new StringBuffer();
    buf.append(" request: " + dbStats.getRequestName());
    buf.append("(" + dbStats.getRequestId());
    buf.append(", " + dbStats.getRequestDate());
    buf.append(")");
    return buf.toString();
  }
  
}
