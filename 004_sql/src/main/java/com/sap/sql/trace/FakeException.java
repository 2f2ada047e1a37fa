package com.sap.sql.trace;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Captures the stack trace of the place where it is created and keeps it
 * as a string.
 */
public class FakeException extends RuntimeException {


    /**
     * The trace is captured in the constructor, so it shows the stack of the code that created it,
     * starting with this constructor itself.
     */
    static final long serialVersionUID = -5650205733717525108L;
    private String stackTrace = null;

	public String getStackTraceAsString() {
		return stackTrace;
	}
	
	public FakeException() {
		StringWriter sw = new StringWriter();
		this.printStackTrace(new PrintWriter(sw));
		stackTrace = sw.toString();
	}
}
