/*
 * Measures the elapsed time between start() and the following stop(), in microseconds, using
 * SystemTime timestamps. Each start() overwrites the earlier timestamp.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.engine.lib.time.SystemTime;
import com.sap.tc.logging.Location;

public class StopWatch {

  private static final Location TRACE = Location.getLocation((StopWatch.stopWatchClass == null) ?
                                             (StopWatch.stopWatchClass = loadClass("com.sap.sql.ui.trace.lib.StopWatch")) : StopWatch.stopWatchClass);

  private long                 startTimeStamp   = -1;
  private boolean              isStartCalled    = false;


  public void start() {
    this.isStartCalled  = true;
    this.startTimeStamp = SystemTime.currentTimeStamp();
  }


  public long stop() {
    // The stop timestamp is taken first, so the check and logging below add nothing to the
    // measured interval.
    long stopTimeStmp = SystemTime.currentTimeStamp();

    if( ! this.isStartCalled ) {
      TRACE.infoT("StopWatch: stop() called without previous start().");
      return -1;
    }

    // Clearing the flag means a second stop() without a new start() logs a message and returns -1.
    this.isStartCalled = false;
    return SystemTime.calculateTimeStampDeltaInMicros(this.startTimeStamp, stopTimeStmp);
  }


  static Class stopWatchClass;
  static Class loadClass( String className ){

try{
    return Class.forName(className);
}
catch (ClassNotFoundException e){
    throw new NoClassDefFoundError(e.getMessage());
}
  }
}
