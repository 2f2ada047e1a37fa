package com.sap.sql.connect.pool;

/**
 * <p>Administrative action that can be set on an entity stored in a pool.</p>
 *
 */
public enum AdminAction {
	/**
	 * Values in order of severity
	 */
	NO_ACTION(0),
	/**
	 * Severity orders the actions; adjustAdminAction only lets an entity move to an equal or
	 * higher value.
	 */
	VALIDATE(10),
	DESTROY_GRACEFULLY(20),
	DESTROY_IMMEDIATELY(30);

	private final int severity;

	AdminAction(int severity) {
		this.severity = severity;
	}

	int getSeverity() {
		return severity;
	}
}
