/*
 * Checked exception whose message is built by filling a Reason's MessageFormat pattern with the
 * given arguments; the optional cause is kept as the exception's cause.
 */
package com.sap.sql.trace;

import java.text.MessageFormat;

public class SQLTraceException extends Exception {

	private static final long serialVersionUID = 676710394522543796L;

	/**
	 * Arguments fill the numbered placeholders by position: ILLEGAL_VALUE with {"x", "size"} gives
	 * Illegal value "x" for "size".
	 */
	public enum Reason {
		INTERNAL_ERROR("Internal error occurred: message=\"{0}\"."),
		EXTERNAL_ERROR("External error occurred: message=\"{0}\"."),
		PATH_FILE_NOT_FOUND("No SQLTrace file found: path=\"{0}\", id=\"{1}\"."),
		FILE_NOT_FOUND("No SQLTrace file found: file=\"{0}\"."),
		NULL_NOT_ALLOWED("Parameter \"{0}\" is NULL. But we expect it to be different from NULL."),
		ASSERTION_VIOLATED("\"{0}\" expected, but found \"{1}\"."),
		ILLEGAL_VALUE("Illegal value \"{0}\" for \"{1}\".");		
		
		private String pattern;
		
		private Reason(String pattern) {
			this.pattern = pattern;
		}
	}
	
	/**
	 * MessageFormat leaves a placeholder such as {1} as literal text when its argument is missing
	 * or the array is null.
	 */
	public static String getMessage(Reason reason, Object[] args) {
		return MessageFormat.format(reason.pattern, args);
	}
	

	public SQLTraceException(Reason reason, Object[] msgArgs) {
		this(reason, msgArgs, null);
	}
	  
	public SQLTraceException(Reason reason, Object[] msgArgs, Throwable cause) {
		super(getMessage(reason, msgArgs), cause);
	}

}
