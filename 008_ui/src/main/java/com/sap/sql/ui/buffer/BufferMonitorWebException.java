/*
 * Checked exception for application errors shown to users; getMessage returns an empty string
 * instead of null.
 */
package com.sap.sql.ui.buffer;

public class BufferMonitorWebException extends Exception {
	protected String message = null;

	public BufferMonitorWebException(String message) {
		this.message = message;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}
}
