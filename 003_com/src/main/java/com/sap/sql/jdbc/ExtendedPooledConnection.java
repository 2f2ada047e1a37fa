/*
 * Contract for a pooled physical connection that also receives internal pool events. It extends
 * the JDBC PooledConnection with closed and liveness checks, transaction settings, and access to
 * the connection's context, statement pool, porting services and exception analyzer. It also
 * covers credential matching, a settable timestamp, handle state and statement cancellation.
 * Implementations are attached to a pool through setConnectionPool and set up and torn down
 * through init and cleanup.
 */
package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.pool.ConnectionPoolInternalListener;
import com.sap.sql.jdbc.stmtpool.StatementPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public interface ExtendedPooledConnection extends PooledConnection, ConnectionPoolInternalListener {
	/**
	 * These have the same values as the SQL type codes in Constants and DataSourceContext.
	 */
	public static final int SQL_TYPE_OPEN_SQL = 1;
	public static final int SQL_TYPE_NATIVE_SQL = 2;
	public static final int SQL_TYPE_VENDOR_SQL = 3;

	/**
	 * Result codes for the four-argument match, which takes a level in and returns an int; the
	 * boolean match returns only yes or no.
	 */
	public static final int MATCH_NONE = -1;
	public static final int MATCH_USER = 1;
	public static final int MATCH_FULL = 2;

	public boolean isClosed();

	public boolean isAlive();

	public void setAutoCommit(boolean autoCommit) throws SQLException;

	public boolean getAutoCommit() throws SQLException;

	public void setTransactionIsolation(int level) throws SQLException;

	public int getTransactionIsolation() throws SQLException;

	public int getSQLType();

	public ConnectionContext getConnectionContext();

	public StatementPool getStatementPool();

	public BasicDbPortingServices getDbPortingServices();

	public SQLExceptionAnalyzer getSQLExceptionAnalyzer();

	public Properties getProperties();

	public Collection<? extends MonitoredStatement> getOpenStatements();

	public Connection getWrappedConnection();

	public void init() throws SQLException;

	public void cleanup() throws SQLException;

	public void setConnectionPool(ConnectionEventListener connectionPool);

	public void setUserInfo(boolean preprocessed, String user, String password);

	public boolean match(boolean preprocessed, String user, String password);

	public int match(boolean preprocessed, String user, String password, int matchLevel);

	public long getTime();

	public void setTime(long time);

	public String getApplicationInfo();

	public void setApplicationInfo();

	public void setHandleState(ResourceHandle.HandleState state);

	public void cancelStatements();

	public void destroyConnection();

}
