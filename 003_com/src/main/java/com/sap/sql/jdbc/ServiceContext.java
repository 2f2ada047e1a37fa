/*
 * Presents one connection's data by delegating rather than using inherited state. Identity, user,
 * vendor, state and data source details come from the ConnectionContext taken from the pooled
 * connection at construction. The SQL type, statement pool, porting services, exception analyzer
 * and properties are fetched from the pooled connection on every call. The two Connection
 * references are stored as given.
 */
package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;

import java.sql.Connection;
import java.util.Properties;

public class ServiceContext extends ConnectionContext  {
  public static final int SQL_TYPE_OPEN_SQL = 1;

	public static final int SQL_TYPE_NATIVE_SQL = 2;

	public static final int SQL_TYPE_VENDOR_SQL = 3;

	protected Connection connection;

	protected Connection wrappedConnection;

	protected ExtendedPooledConnection pooledConnection;

	protected ConnectionContext context;

	/**
	 * The pooled connection is dereferenced at once, so it must not be null; its context is read
	 * only here, so later changes to which context it returns are not seen.
	 */
	public ServiceContext(Connection connection, Connection wrappedConnection, ExtendedPooledConnection pooledConnection) {
		this.connection = connection;
		this.wrappedConnection = wrappedConnection;
		this.pooledConnection = pooledConnection;
		this.context = pooledConnection.getConnectionContext();
	}

	public Connection getConnection() {
		return connection;
	}

	public Connection getWrappedConnection() {
		return wrappedConnection;
	}

	public boolean isValid() {
		return context.isValid();
	}

	public String getConnectionID() {
		return context.getConnectionID();
	}

	public String getSessionID() {
		return context.getSessionID();
	}

	public String getConnectionName() {
		return context.getConnectionName();
	}

	public String getUserName() {
		return context.getUserName();
	}

	public int getVendorID() {
		return context.getVendorID();
	}

	public int getSQLType() {
		return pooledConnection.getSQLType();
	}

	public StatementPool getStatementPool() {
		return pooledConnection.getStatementPool();
	}

	public BasicDbPortingServices getDbPortingServices() {
		return pooledConnection.getDbPortingServices();
	}

	public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
		return pooledConnection.getSQLExceptionAnalyzer();
	}

	public Properties getProperties() {
		return pooledConnection.getProperties();
	}

	public int getState() {
		return context.getState();
	}

	/**
	 * Writes into the delegated context rather than this object's inherited state, so the new
	 * state is also seen through that context.
	 */
	public void setState(int state) {
		context.setState(state);
	}

	public DataSourceContext getDataSourceContext() {
		return context.getDataSourceContext();
	}
}
