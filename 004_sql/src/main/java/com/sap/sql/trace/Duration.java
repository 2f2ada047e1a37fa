/*
 * Carries a start time and duration set by callers and renders them as two XML elements or copies
 * them onto a trace record.
 */
package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

public class Duration implements Format {

	private final static String EOL = Utils.EOL;
	private long duration = 0;
	private long startTime = 0;
	private StringBuffer sb = new StringBuffer();

	/**
	 * Set the duration.
	 * 
	 * @param t
	 *            Type: long value to durationTime.
	 */
	public void setDuration(long t) {
		duration = t;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Sets the startTime.
	 * 
	 * @param t
	 *            Type: long value to startTime.
	 */
	public void setStartTime(long t) {
		startTime = t;
	}

	public long getStartTime() {
		return startTime;
	}

	public String toXML() {
		// Each call appends to the same buffer, so a second toXML call returns both elements
		// twice, and values set after the first call follow the old ones.
		sb.append("    <").append(Constants.STARTTIME).append(">").append(
				startTime).append("</").append(Constants.STARTTIME).append(
				">" + EOL);
		sb.append("    <").append(Constants.DURATION).append(">").append(duration).append(
				"</").append(Constants.DURATION).append(">" + EOL);
		return sb.toString();
	}

	public void setCptAttribute(SQLTraceCptRecord rec) {
		rec.setDuration(duration);
		rec.setTime(startTime);
	}
}
