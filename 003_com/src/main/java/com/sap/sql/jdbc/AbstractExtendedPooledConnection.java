/*
 * Base for pooled physical connections that keeps the data a pool uses to choose and monitor a
 * connection: the credentials it was opened with, a connection spec, a timestamp, the pool's event
 * listener, and the call stack of the last setApplicationInfo call. Subclasses supply everything
 * tied to the real connection through the abstract methods. cleanup resets the application info
 * for reuse, while close and destroyConnection drop credentials, stack and listener.
 */
package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.services.core.CoreServices;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;

import javax.sql.ConnectionEventListener;

/**
 * An {@code AbstractExtendedPooledConnection} object is a physical connection
 * to a data source. This connection can be reused instead of creating a new
 * connection.
 * 
 * Common functionality shared by different implementations of the
 * {@link ExtendedPooledConnection} interface.
 * 
 */
public abstract class AbstractExtendedPooledConnection implements ExtendedPooledConnection {

	// state information required for java.sql.connection object association
	protected boolean userDef;
	protected String user;
	protected String password;
	protected long time = -1;
	protected String applicationInfo;
	protected boolean newStack;
	protected Throwable stack;
	protected int connSpec = -1;
	/**
	 * Separator between stack frames in the text built by getApplicationInfo.
	 */
	private String ls = System.getProperty("line.separator");
	protected ConnectionEventListener connPool;

	protected AbstractExtendedPooledConnection() {
	}

	@Override
	public abstract boolean isClosed();

	@Override
	public abstract boolean isAlive();

	@Override
	public abstract boolean getAutoCommit() throws SQLException;

	@Override
	public abstract void setAutoCommit(boolean autoCommit) throws SQLException;

	@Override
	public abstract int getTransactionIsolation() throws SQLException;

	@Override
	public abstract void setTransactionIsolation(int level) throws SQLException;

	@Override
	public abstract int getSQLType();

	@Override
	public abstract ConnectionContext getConnectionContext();

	@Override
	public abstract StatementPool getStatementPool();

	@Override
	public abstract BasicDbPortingServices getDbPortingServices();

	@Override
	public abstract SQLExceptionAnalyzer getSQLExceptionAnalyzer();

	@Override
	public abstract Properties getProperties();

	@Override
	public abstract Collection<? extends MonitoredStatement> getOpenStatements();

	@Override
	public abstract Connection getWrappedConnection();

	@Override
	public abstract void init() throws SQLException;

	@Override
	public void cleanup() throws SQLException {
		applicationInfo = null;
		newStack = false;
	}

	@Override
	public void setConnectionPool(ConnectionEventListener connPool) {
		this.connPool = connPool;
	}

	@Override
	public void setUserInfo(boolean userDefault, String user, String password) {
		userDef = userDefault;
		this.user = user;
		this.password = password;
	}

	@Override
	public boolean match(boolean userDefault, String user, String password) {
		// A request for the default user matches only a connection whose setUserInfo call also
		// passed userDefault true; explicit credentials are compared by CoreServices.matchUser.
		if (userDefault) {
			return userDef;
		} else {
			return CoreServices.matchUser(this.user, this.password, user, password);
		}
	}

	@Override
	public int match(boolean userDefault, String user, String password, int connSpec) {
		// Example: credentials match and this.connSpec is 5; a request with 5 returns 2 and one
		// with 7 returns 1. connSpec starts at -1, so a connection whose spec was never assigned
		// scores 2 only for a request with -1.
		boolean userMatch = userDefault ? userDef : CoreServices.matchUser(this.user, this.password, user, password);

		// 2: user and connection spec match, 1: only the user matches, -1: no match
		return userMatch ? ((this.connSpec == connSpec) ? 2 : 1) : -1;

	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String getApplicationInfo() {
		// The captured stack becomes text only on the first read after setApplicationInfo, one
		// frame per line, and is cached; before any capture, or after cleanup, the result is null.
		if (newStack) {
			StringBuffer sb = new StringBuffer();

			for (StackTraceElement ste : stack.getStackTrace()) {
				sb.append(ste).append(ls);
			}

			applicationInfo = sb.toString();
			newStack = false;
		}

		return applicationInfo;
	}

	@Override
	public void setApplicationInfo() {
		// One Throwable is kept and refilled on each call, so recording the caller's stack needs
		// no new allocation after the first; rendering is left to getApplicationInfo.
		if (stack == null) {
			stack = new Throwable();
		}

		stack.fillInStackTrace();
		newStack = true;
	}

	@Override
	public void destroyConnection() {
		user = null;
		password = null;
		applicationInfo = null;
		stack = null;
		connPool = null;
	}

	@Override
	public void close() throws SQLException {
		user = null;
		password = null;
		applicationInfo = null;
		stack = null;
		connPool = null;
	}
}
