package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

/**
 * Hide trace specific error handling in this internal exception class which is
 * swallowed by the API implementation.<br>
 * The external representation is a SQLTraceException
 */
class InternalTraceException extends Exception {

	/**
	 * Messages are built from the reason and arguments, so no serializable state beyond that is
	 * relied on.
	 */
	private static final long serialVersionUID = 1L;
	private final SQLTraceException.Reason reason;
	private final Object[] args;

	/**
	 * Write message into Log
	 * 
	 * @param trace
	 *            Location for logging
	 * @param reason
	 *            Reason for this SQLTraceException
	 * @param msgArgs
	 *            Array of message parameters
	 */
	InternalTraceException(final Location trace, SQLTraceException.Reason reason, Object[] msgArgs) {
		this(trace, reason, msgArgs, null);
	}

	/**
	 * Write message into Log
	 * 
	 * @param trace
	 *            Location for logging
	 * @param reason
	 *            Reason for this SQLTraceException
	 * @param msgArgs
	 *            Array of message parameters
	 * @param cause
	 *            the Cause
	 */
	InternalTraceException(final Location trace, SQLTraceException.Reason reason, Object[] msgArgs, Throwable cause) {
		// Constructing the exception already logs it, so callers must not log it again.
		super(SQLTraceException.getMessage(reason, msgArgs), cause);
		this.reason = reason;
		// Keeps the reason and arguments so the exception can be turned into a SQLTraceException
		// with the same message.
		this.args = msgArgs;
		InternalTraceException.traceException(trace, reason, msgArgs, cause);
	}

	SQLTraceException.Reason getReason() {
		return reason;
	}

	Object[] getMsgArgs() {
		return args;
	}

	/**
	 * Write error message into Log
	 * 
	 * @param trace
	 *            location for logging
	 * @param reason
	 *            reason for the SQLTraceException
	 * @param msgArgs
	 *            message parameters
	 */
	static void traceException(final Location trace, SQLTraceException.Reason reason, Object[] msgArgs) {
		// Logs without throwing; callers use this to report a problem and carry on.
		InternalTraceException.traceException(trace, reason, msgArgs, null);
	}

	/**
	 * Write error message into Log
	 * 
	 * @param trace
	 *            location for logging
	 * @param reason
	 *            reason for the SQLTraceException
	 * @param msgArgs
	 *            message parameters
	 * @param cause
	 *            the original cause
	 */
	static void traceException(final Location trace, SQLTraceException.Reason reason, Object[] msgArgs,
			Throwable cause) {
		// level 500 (error) for traces
		if (trace.beLogged(500)) {
			// Only the cause's toString is appended, not its stack trace.
			if (cause == null) {
				trace.logT(500, SQLTraceException.getMessage(reason, msgArgs));
			} else {
				trace.logT(500, SQLTraceException.getMessage(reason, msgArgs) + " Cause: " + cause.toString());
			}
		}
	}

}
