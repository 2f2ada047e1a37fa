/*
 * Gives each thread one lazily created Calendar in UTC, reused by every later call on that thread.
 */
package com.sap.sql.jdbc.common;

import java.util.Calendar;
import java.util.TimeZone;

public class UTCCalendar {

    private final static ThreadLocal UTC_CALENDAR =
        new ThreadLocal() {
            protected Object initialValue() {
                return Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
            }
        };
    
    private UTCCalendar() {}
    
    public static Calendar getInstance() {
        // The same mutable instance comes back on each call from a thread, so changes a caller
        // makes persist into later calls.
        return (Calendar)UTC_CALENDAR.get();
    }
}
