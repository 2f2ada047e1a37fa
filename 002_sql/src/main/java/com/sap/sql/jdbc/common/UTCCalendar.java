/*
 * Gives each thread its own UTC Calendar, created on that thread's first getInstance call and
 * reused afterwards.
 */
package com.sap.sql.jdbc.common;

import java.util.Calendar;
import java.util.TimeZone;

public class UTCCalendar {

    /**
     * Calendar is mutable, so settings a caller makes persist for later callers on the same
     * thread.
     */
    private final static ThreadLocal UTC_CALENDAR = new ThreadLocal() {
        protected Object initialValue() {
            return Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
        }
    };
    
    private UTCCalendar() {
        // prevent from instantiation
    }

    public static Calendar getInstance() {
        return (Calendar) UTC_CALENDAR.get();
    }
}
