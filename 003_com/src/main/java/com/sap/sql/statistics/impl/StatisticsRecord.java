/*
 * Measures one database operation: the constructor snapshots a high-resolution timestamp and the
 * current thread's network byte counters, each only if its flag allows, and stop() reads them
 * again to fill duration and bytes. The getters return zero until stop() has run. stop() may be
 * called more than once, and each call measures again from the same start snapshot.
 */
package com.sap.sql.statistics.impl;

import com.sap.sql.services.core.VmMonitorProbe;

/**
 * Data collected for database operations.
 */
public class StatisticsRecord {
  
  private final String      dsName;
  private final boolean     recordTime;
  private final boolean     recordBytes;
  private final boolean     requestIsOngoing;
  
  private final long startTimeStamp;
  private final long startBytesRead;
  private final long startBytesWritten; 
  
  private       long duration = 0;
  private       long bytesReceived = 0;
  private       long bytesSent = 0;

  /**
   * Records data volume only; time is never recorded for this kind of record.
   */
  static StatisticsRecord startDataVolumeStatistics(String dsName) {
    return new StatisticsRecord(dsName, false, true, true);
  }
    
  static StatisticsRecord startStatistics(
    String dsName, boolean timeStatisticsOn, boolean dataVolumeStatisticsOn, boolean requestIsOngoingFlag) {
    return new StatisticsRecord(dsName, timeStatisticsOn, dataVolumeStatisticsOn, requestIsOngoingFlag);
  }  
  
  private StatisticsRecord(
    String  dsName, boolean timeStatisticsOn, boolean dataVolumeStatisticsOn, boolean requestIsOngoingFlag) {
    
    this.dsName      = dsName;
    this.recordTime  = timeStatisticsOn;
    // Bytes are recorded only for an ongoing request, so a volume flag of true with the ongoing
    // flag false records no bytes.
    this.recordBytes = dataVolumeStatisticsOn && requestIsOngoingFlag;
    this.requestIsOngoing = requestIsOngoingFlag;
    if (recordBytes) {
      long [] ioBytes = VmMonitorProbe.getCurrentThreadNetworkTraffic();
      // A null probe result leaves the start counters at 0.
      if (ioBytes != null) {
        startBytesRead = ioBytes[0];
        startBytesWritten = ioBytes[1]; 
      } else {
        startBytesRead = 0;
        startBytesWritten = 0;
      }
    } else {
      startBytesRead = 0;
      startBytesWritten = 0;
    }
    if (recordTime) {
      startTimeStamp = Timer.getTimeStamp();
    } else {
      startTimeStamp = 0;
    }
  }
  
  String getDataSourceName() {
    return dsName;
  }
  
  long getDuration() {
    return duration;
  }
  
  long getBytesReceived() {
    return bytesReceived;
  }
  
  long getBytesSent() {
    return bytesSent;
  }
  
  boolean requestIsOngoing() {
    return requestIsOngoing;
  }
  
  boolean bytesTransferred() {
    return bytesReceived > 0 || bytesSent > 0;
  }
  
  void stop() {
    if (recordTime) {
      duration = Timer.getDelta(startTimeStamp);
    }
    if (recordBytes) {
      long [] ioBytes = VmMonitorProbe.getCurrentThreadNetworkTraffic();
      if (ioBytes != null) {
        // A counter that has not grown yields 0 rather than a negative value: start 500 and now
        // 800 gives 300; start 500 and now 400 gives 0. If the probe returns null, the earlier
        // values are kept.
        bytesReceived = (ioBytes[0] > startBytesRead ? ioBytes[0] - startBytesRead : 0);
        bytesSent = (ioBytes[1] > startBytesWritten ? ioBytes[1] - startBytesWritten : 0);
      }
    }
  }

}
