/*
 * Stand-in for the maker's kernel performance timer (com.sap.bc.krn.perf), which can't be had:
 * wall-clock time and monotonic time stamps, both in microseconds.
 */
package com.sap.bc.krn.perf;

import java.time.Instant;

public class PerfTimes {
    /** Microseconds since 1970-01-01 UTC. */
    public long elapsed() {
        Instant now = Instant.now();
        return now.getEpochSecond() * 1000000L + now.getNano() / 1000;
    }

    public long getStampUs() {
        return System.nanoTime() / 1000;
    }

    public long getDelta2Us(long begin, long end) {
        return end - begin;
    }
}
