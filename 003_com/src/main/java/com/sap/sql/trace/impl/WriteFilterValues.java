package com.sap.sql.trace.impl;

import com.sap.sql.trace.WriteFilter;

/**
 * Holds a copy of the stack trace settings of a WriteFilter and decides whether
 * a stack trace has to be written for a method call.
 */
class WriteFilterValues extends WriteFilter {

	private static final long serialVersionUID = -4827527669366439458L;

	/**
	 * constructor
	 */
	WriteFilterValues() {

	}


	
	/**
	 * Constructor, to create a <code>WriteFilterValues</code> object with the current values of the WriteFilter object passed.
	 * 
	 * @param filter The WriteFilter whose values have to be used.
	 */
	WriteFilterValues(WriteFilter filter) {
		// Copies the filter's current values, so later changes to the filter are not seen by this
		// object.
		this.methodPattern = filter.getMethodPatternForStackTrace();
		this.threshold = filter.getThresholdForStackTrace();
		this.withStackTrace = filter.isStackTraceEnabled();

	}
	

	/**
	 * Decides wether a stack trace has to be written into the trace for a "method call" record
	 * filed into the trace, or not.
	 * 
	 * @param methodName Name of the method the stack trace belongs to.
	 * @param duration Duration of the method
	 * @return true if a stack trace has to be written, false otherwise
	 */
	boolean matchStackTrace(String methodName, Long duration)  {

		// do not write stack traces at all if filer settings say so
		if (!this.isStackTraceEnabled()) {
			return false;
		}

		// always write stack traces if filter setting defines neither a threshold nor a method pattern
		if ((this.methodPattern == null || this.methodPattern.length() == 0) && this.threshold == 0) {
			return true;
		}

		// from now on we know that the filter settings define a method pattern and/or a threshold

		// if methodName is null, but filter settings define a threshold or a method pattern,
		// we cannot check this as the method name is unknown, so we just get and trace the
		// stack trace in this case.
		if (methodName == null) {
			return true;
		}


		boolean bMethod;
		boolean bThreshold;
		long dur;

		// if a method pattern is set, check if pattern and method name match.
		// if no pattern is set, the method matches to that pattern.
		if (this.methodPattern != null && this.methodPattern.length() > 0) {
			// This is a plain substring match, case sensitive, with no wildcards.
			if (methodName.indexOf(this.methodPattern) != -1) {
				bMethod = true;
			} else {
				bMethod = false;
			}
		} else {
			bMethod = true;
		}

		// if filter settings do not define a threshold, duration matches threshold always.
		// if duration is not set (null) threshold also matches.
		if (this.threshold == 0) {
			bThreshold = true;
		} else if (duration == null) {
			// An unknown duration is not allowed to suppress the trace, so it counts as meeting
			// the threshold.
			bThreshold = true;
		} else {
			dur = duration.longValue();
			// The threshold is inclusive: a duration equal to it triggers the stack trace.
			if (dur >= this.threshold) {
				bThreshold = true;
			} else {
				bThreshold = false;
			}
		}

		// return true if and only if both method pattern and threshold match
		if (bThreshold && bMethod) {
			return true;
		} else {
			return false;
		}

	} // end of method matchStackTrace
	

	
}
