/*
 * Mutable holder of one connection's identity (connection id, user, session), its data source
 * context, a validity state, and its auto-commit and isolation settings.
 */
package com.sap.sql.jdbc;

import java.util.Properties;

public class ConnectionContext {

	public static final int STATE_OK = 0;
	public static final int STATE_CONNECTION_LOST = 1;

	private String connectionID;
	private String userName;
	private String sessionID;
	private DataSourceContext dataSourceContext;
	private int state;
	/**
	 * Auto-commit starts on, and isolation starts at 0 until set.
	 */
	private boolean autoCommit = true;
	private int transactionIsolation;

	public ConnectionContext(String connectionID, String userName, String sessionID, DataSourceContext dataSourceContext) {
		this.connectionID = connectionID;
		this.userName = userName;
		this.sessionID = sessionID;
		this.dataSourceContext = dataSourceContext;
		this.sessionID = sessionID;
		this.state = STATE_OK;
	}

	public ConnectionContext() {
		this.state = STATE_OK;
	}

	public boolean isValid() {
		// Only states below STATE_CONNECTION_LOST count as valid, e.g. STATE_OK (0) is valid and
		// STATE_CONNECTION_LOST (1) is not.
		return getState() < STATE_CONNECTION_LOST;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getConnectionName() {
		// Needs a data source context; with the no-argument constructor it is null, so this and
		// getVendorID then throw NullPointerException.
		return dataSourceContext.getDataSourceName();
	}

	public String getUserName() {
		return userName;
	}

	public int getVendorID() {
		return dataSourceContext.getVendorID();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public DataSourceContext getDataSourceContext() {
		return dataSourceContext;
	}

	/**
	 * Only the contexts of ContextFactory carry properties.
	 */
	public Properties getProperties() {
		return null;
	}

	public boolean getAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public int getTransactionIsolation() {
		return transactionIsolation;
	}

	public void setTransactionIsolation(int transactionIsolation) {
		this.transactionIsolation = transactionIsolation;
	}
}
