package com.sap.sql.jdbc;

public interface ResourceHandle {

	/**
	 * Every CLOSED_* value means the handle is closed; the two suffixed ones also record why.
	 */
	public static enum HandleState {
		// the handle is opened
		OPEN,
		// the handle is closed
		CLOSED,
		// the handle is closed due to a fatal error
		CLOSED_FATAL_ERROR,
		// the handle is closed due to a administrative action
		CLOSED_ADMIN_ACTION;
	}

	HandleState getHandleState();
}
