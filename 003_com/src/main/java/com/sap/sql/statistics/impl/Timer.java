/*
 * Wraps HighResTime so that records hold opaque timestamps and getDelta returns elapsed
 * microseconds up to now.
 */
package com.sap.sql.statistics.impl;

import com.sap.sql.services.core.HighResTime;

public class Timer {

  static long getTimeStamp() {
    return HighResTime.currentTimeStamp();
  }
  
  static long getDelta(long startTimeStamp) {
    return HighResTime.calculateTimeStampDeltaInMicros
      (startTimeStamp, HighResTime.currentTimeStamp());
  }

}
