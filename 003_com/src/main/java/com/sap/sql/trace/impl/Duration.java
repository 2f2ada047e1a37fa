/*
 * Holds a start time and a duration, both 0 until set, and renders them as two sibling XML
 * elements, start time first.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.impl.SQLTraceParser.Token;

class Duration extends Format {
	private long duration = 0;
	private long startTime = 0;

	void setDuration(long duration) {
		this.duration = duration;
	}

	long getDuration() {
		return duration;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	long getStartTime() {
		return startTime;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// A start time that was never set is written as 0.
		addXMLElement(sb, ElementType.ELEMENT, Token.STARTTIME.getName(), Long.toString(startTime));
		addXMLElement(sb, ElementType.ELEMENT, Token.DURATION.getName(), Long.toString(duration));
		return sb.toString();
	}

}
