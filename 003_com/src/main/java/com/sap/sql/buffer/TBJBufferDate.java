/*
 * Keeps a date text with the java.sql.Date parsed from it, and reparses whenever the JVM default
 * time zone differs from the zone recorded at the last parse, because Date.valueOf yields local
 * midnight in the current zone. Comparison and equality use the cached values when both sides
 * share a recorded zone, and otherwise refresh both through getDate.
 */
package com.sap.sql.buffer;

import java.sql.Date;
import java.util.TimeZone;

public class TBJBufferDate implements Comparable
{
	private Date date;

	private String string;

	private TimeZone tz;

	public TBJBufferDate(String text)
	{
		string = text;
		tz = TimeZone.getDefault();
		// Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws IllegalArgumentException
		// for anything else.
		date = Date.valueOf(string);
	}

	public Date getDate()
	{
		if (!TimeZone.getDefault().equals(tz))
		{
			tz = TimeZone.getDefault();
			date = Date.valueOf(string);
		}
		return date;
	}

    public int compareTo(Object o) {
        // An argument that is not a TBJBufferDate throws ClassCastException here.
        TBJBufferDate otherDate = (TBJBufferDate)o;
        if (tz.equals(otherDate.getTimeZone())) {
            return date.compareTo(otherDate.getInternalDate());
        }
        else {
            Date d = getDate();
            return d.compareTo(otherDate.getDate());
        }
    }

    public boolean equals(Object other) {
        if (!(other instanceof TBJBufferDate))
            return false;
        TBJBufferDate otherDate = (TBJBufferDate)other;
        if (tz.equals(otherDate.getTimeZone())) {
            return date.equals(otherDate.getInternalDate());
        }
        Date d = getDate();
        return d.equals(otherDate.getDate());
    }

    public int hashCode()
    {
        int result = 17;
        // Uses the normalized date text under the current zone, so equal dates hash alike.
        result = 37 * result + getDate().toString().hashCode();
        return result;
    }

    TimeZone getTimeZone() {
        return tz;
    }

    Date getInternalDate() {
        return date;
    }
    
}
