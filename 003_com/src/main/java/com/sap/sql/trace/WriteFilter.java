/*
 * Serializable stack trace settings passed to SQLTrace.switchOnUserLevel and switchSATOnUserLevel:
 * an on flag, a threshold and a method pattern. They start off, at 0 and null.
 */
package com.sap.sql.trace;

import java.io.Serializable;

public class WriteFilter implements Serializable {
	private static final long serialVersionUID = -2080965147394873592L;

	protected boolean withStackTrace = false;
	protected long threshold = 0L;
	protected String methodPattern = null;
	
	/**
	 * Protected, so code outside the package that is not a subclass uses getInstance, which
	 * returns a new instance on every call.
	 */
	protected WriteFilter() {}
	
	public static WriteFilter getInstance() {
		return new WriteFilter();
	}
	
	/**
	 * @return Flag whether stack trace shall be written
	 */
	public boolean isStackTraceEnabled() {
		return withStackTrace;
	}
	
	public void enableStackTrace() {
		withStackTrace = true;
	}
	
	public void disableStackTrace() {
		withStackTrace = false;
	}

	/**
	 * Setting a threshold or a pattern also turns stack traces on. disableStackTrace only clears
	 * the flag and keeps both values, so a later enableStackTrace brings them back unchanged.
	 */
	public void setThresholdForStackTrace(long threshold) {
		enableStackTrace();
		this.threshold = threshold;
	}

	public long getThresholdForStackTrace() {
		return threshold;
	}

	public void setMethodPatternForStackTrace(String methodPattern) {
		enableStackTrace();
		this.methodPattern = methodPattern;
	}
	
	public String getMethodPatternForStackTrace() {
		return methodPattern;
	}
	
	 /**
     * Returns the object's String representation.
     * 
     * @return String representation
     */
	public String toString() {
		// Lists the flag, the method pattern and the threshold in that order; a pattern that was
		// never set prints as null.
		StringBuilder sb = new StringBuilder();

		sb.append("With Stack Trace: ");
		sb.append(withStackTrace);
		
		sb.append(", Method: ");
		sb.append(methodPattern);
		
		sb.append(", Threshold: ");
		sb.append(threshold);

		return sb.toString();
	}

}
