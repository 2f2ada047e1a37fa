/*
 * Holds a start time and a duration as longs, both 0 until set, and renders them as consecutive
 * starttime and duration elements.
 */
package com.sap.sql.trace;

public class Duration implements Format {

	private static final String EOL = Utils.EOL;

	private long duration  = 0;
	private long startTime = 0;
	private StringBuffer sb  = new StringBuffer();
	
	public Duration() {
	}

	public void setDuration(long t) {
		duration  = t;
	}

	public long getDuration() {
		return duration;
	}

	public void setStartTime(long t) {
		startTime = t;
	}

	public long getStartTime() {
		return startTime;
	}

	public String toXML() {
		// The buffer belongs to the instance and is reused, so it is emptied first to keep output
		// from earlier calls out of the result.
		sb.setLength(0);

		sb.append("    <");
		sb.append(Constants.STARTTIME);
		sb.append(">");
		sb.append(startTime);
		sb.append("</");
		sb.append(Constants.STARTTIME);
		sb.append(">" + EOL);
		sb.append("    <");
		sb.append(Constants.DURATION);
		sb.append(">");
		sb.append(duration);
		sb.append("</");
		sb.append(Constants.DURATION);
		sb.append(">" + EOL);

		return sb.toString();
	}
}
