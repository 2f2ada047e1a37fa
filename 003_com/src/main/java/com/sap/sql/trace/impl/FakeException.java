package com.sap.sql.trace.impl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Created only to capture the current stack trace as a string.
 */
class FakeException extends RuntimeException {
	private static final long serialVersionUID = 3131334966957168130L;

	private final String stackTrace;

	/**
	 * The stack trace is captured at construction, so it shows the caller that created this
	 * object; the exception is not meant to be thrown.
	 */
	FakeException() {
		StringWriter sw = new StringWriter();
		printStackTrace(new PrintWriter(sw));
		stackTrace = sw.toString();
	}

	String getStackTraceAsString() {
		return stackTrace;
	}

}
