package com.sap.sql.buffer;

import java.sql.Time;
import java.util.TimeZone;

/**
 * 
 * Class to handle the java.sql.Time object in the databuffer correctly if the TimeZone will
 * changed during the life time of the buffer
 */
public class TBJBufferTime implements Comparable {

  /**
   * The string form is kept so the Time can be rebuilt whenever the default time zone changes.
   */
  private String string;
  private TimeZone tz;
  private Time time;

  TBJBufferTime(String string) {
    this.string = string;
    this.tz = TimeZone.getDefault();
    // Time.valueOf reads the string in the current default time zone, which is recorded just
    // above.
    this.time = Time.valueOf(string);
  }

  public Time getTime() {
    // If the default zone has changed since the last build, the Time is rebuilt so that it shows
    // the same wall clock time.
    if (!TimeZone.getDefault().equals(this.tz)) {
      this.tz = TimeZone.getDefault();
      this.time = Time.valueOf(this.string);
    }
    return this.time;
  }

  public int compareTo(Object arg0) {
    TBJBufferTime anotherTime = (TBJBufferTime) arg0;
    // When both sides share a zone, the stored times are compared directly; otherwise both are
    // refreshed to the current default zone first.
    if (this.tz.equals(anotherTime.getTimeZone())) {
      return this.time.compareTo(anotherTime.getInternalTime());
    } else {
      return getTime().compareTo(anotherTime.getTime());
    }
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof TBJBufferTime)) {
      return false;
    }
    TBJBufferTime anotherTime = (TBJBufferTime) obj;
    if (this.tz.equals(anotherTime.getTimeZone())) {
      return this.time.equals(anotherTime.getInternalTime());
    } else {
      return getTime().equals(anotherTime.getTime());
    }
  }

  public int hashCode() {
    int result = 17;
    // Uses the normalized time text under the current zone, so equal times hash alike.
    result = 37 * result + getTime().toString().hashCode();
    return result;
  }

  TimeZone getTimeZone() {
    return this.tz;
  }

  Time getInternalTime() {
    return this.time;
  }
}
