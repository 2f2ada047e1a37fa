/*
 * Stand-in for the application server's time library (com.sap.engine.lib.time), which can't be
 * had: time stamps from the VM's monotonic clock, in nanoseconds.
 */
package com.sap.engine.lib.time;

public class SystemTime {
    public static long currentTimeStamp() {
        return System.nanoTime();
    }

    public static long calculateTimeStampDeltaInMicros(long start, long end) {
        return (end - start) / 1000;
    }
}
