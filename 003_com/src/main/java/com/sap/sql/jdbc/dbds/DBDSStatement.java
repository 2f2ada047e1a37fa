/*
 * Runs SQL text through static DBDSAccess calls and returns a DBDSResultSet for a query or a row
 * count for an update. A query's result set starts with no columns; the caller must then pass the
 * column descriptors to prepareResultSet, which forwards them through the remembered rs field to
 * that same object. close() clears the fields and calls DBDSAccess.dbdsFree. The TraceContext
 * overloads ignore the trace and delegate, and the remaining Statement methods throw
 * UnsupportedOperationException.
 */
package com.sap.sql.jdbc.dbds;

import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.trace.TraceContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * implements java.sql.Statement for DBDS
 */
public class DBDSStatement implements ExtendedStatement {
	/**
	 * Holds the last result set made by executeQuery; prepareResultSet configures it and close
	 * clears it.
	 */
	protected ResultSet rs; 
	protected Connection conn; 
	/**
	 * Stays -1 until executeUpdate stores a count and returns to -1 after close; executeQuery
	 * leaves it unchanged.
	 */
	protected int updCount = -1;

	/**
	 * The connection is kept only so that getConnection can return it; nothing else in this class
	 * uses it.
	 */
	public DBDSStatement(Connection co) throws SQLException {
		conn = co;
	}

	public ResultSet executeQuery(String sql, TraceContext tc)
			throws SQLException {
		// The trace context is not used, so this call behaves exactly like executeQuery(sql).
		return executeQuery(sql);
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		// Prepare runs before execute, and both calls pass null as their extra argument.
		DBDSAccess.dbdsPrepare(sql, null);
		DBDSAccess.dbdsExecuteQuery(null);
		// Each query replaces rs, so only the latest result set can be prepared; reading from it
		// before prepareResultSet throws NullPointerException.
		rs = new DBDSResultSet();
		return rs;
	}

	public int executeUpdate(String sql, TraceContext tc) throws SQLException {
		return executeUpdate(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		DBDSAccess.dbdsPrepare(sql, null);
		// The count is stored for getUpdateCount as well as returned.
		updCount = DBDSAccess.dbdsExecuteUpdate(null);
		return updCount;
	}

	public int getUpdateCount() throws SQLException {
		return updCount;
	}

	public Connection getConnection() throws SQLException {
		return conn;
	}

	/**
	 * Resets the fields before calling DBDSAccess.dbdsFree; the result set from executeQuery is
	 * not closed here, so its own close() is still needed to reach dbdsClose.
	 */
	public void close() throws SQLException {
		conn = null;
		updCount = -1;
		rs = null;
	    DBDSAccess.dbdsFree();
	}
	
	/**
	 * Could be used to prepare a {@link ResultSet} if the statement is not
	 * closed previously
	 * 
	 * 
	 * @throws SQLException
	 */
	public void prepareResultSet(Object[] params) throws SQLException {
		// Does nothing when no query has run or after close, so descriptors passed at those times
		// are dropped without any error.
		if (rs != null) {
			((DBDSResultSet) rs).setOutputParams(params);
		}
	}


	/**
	 * Appends "()" itself, so callers pass bare names: "execute" gives "Method execute() not
	 * supported by DBDS JDBC". The exception is unchecked, not SQLException.
	 */
	protected static void throwUnsupported(String method) {
		throw new UnsupportedOperationException("Method " + method
				+ "() not supported by DBDS JDBC");
	}

	public boolean execute(String x) throws SQLException {
		throwUnsupported("execute");
		return false;
	}

	public ResultSet getResultSet() throws SQLException {
		throwUnsupported("getResultSet");
		return null;
	}

	public void clearParameters() throws SQLException {
		throwUnsupported("clearParameters");
	}

	public void addBatch() throws SQLException {
		throwUnsupported("addBatch");
	}

	public int[] executeBatch() throws SQLException {
		throwUnsupported("executeBatch");
		return null;
	}

	public void clearBatch() throws SQLException {
		throwUnsupported("clearBatch");
	}

	public void addBatch(String sql) throws SQLException {
		throwUnsupported("addBatch");
	}

	public int getFetchSize() throws SQLException {
		throwUnsupported("getFetchSize");
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException {
		throwUnsupported("setFetchSize");
	}

	public int getMaxFieldSize() throws SQLException {
		throwUnsupported("getMaxFieldSize");
		return 0;
	}

	public void setMaxFieldSize(int m) throws SQLException {
		throwUnsupported("setMaxFieldSize");
	}

	public int getMaxRows() throws SQLException {
		throwUnsupported("getMaxRows");
		return 0;
	}

	public void setMaxRows(int m) throws SQLException {
		throwUnsupported("setMaxRows");
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
		throwUnsupported("setEscapeProcessing");
	}

	public int getQueryTimeout() throws SQLException {
		throwUnsupported("getQueryTimeout");
		return 0;
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		throwUnsupported("setQueryTimeout");
	}

	public void cancel() throws SQLException {
		throwUnsupported("cancel");
	}

	public void setCursorName(String name) throws SQLException {
		throwUnsupported("setCursorName");
	}

	public boolean getMoreResults() throws SQLException {
		throwUnsupported("getMoreResults");
		return false;
	}

	public void setFetchDirection(int direction) throws SQLException {
		throwUnsupported("setFetchDirection");
	}

	public int getFetchDirection() throws SQLException {
		throwUnsupported("getFetchDirection");
		return 0;
	}

	public int getResultSetConcurrency() throws SQLException {
		throwUnsupported("getResultSetConcurrency");
		return 0;
	}

	public int getResultSetType() throws SQLException {
		throwUnsupported("getResultSetType");
		return 0;
	}

	public void clearWarnings() throws SQLException {
		throwUnsupported("clearWarnings");
	}

	public SQLWarning getWarnings() throws SQLException {
		throwUnsupported("getWarnings");
		return null;
	}

	public boolean execute(String x, TraceContext tc)
			throws SQLException {
		// Delegates to execute(String), which throws, so this overload throws too.
		return execute(x);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throwUnsupported("execute");
		return false;
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throwUnsupported("execute");
		return false;
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throwUnsupported("execute");
		return false;
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throwUnsupported("executeUpdate");
		return 0;
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throwUnsupported("executeUpdate");
		return 0;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throwUnsupported("executeUpdate");
		return 0;
	}

	public boolean getMoreResults(int current) throws SQLException {
		throwUnsupported("getMoreResults");
		return false;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throwUnsupported("getGeneratedKeys");
		return null;
	}

	public int getResultSetHoldability() throws SQLException {
		throwUnsupported("getResultSetHoldability");
		return 0;
	}

	public boolean isClosed() throws SQLException {
		throwUnsupported("isClosed");
		return false;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		throwUnsupported("setPoolable");
	}

	public boolean isPoolable() throws SQLException {
		throwUnsupported("isPoolable");
		return false;
	}

	public void closeOnCompletion() throws SQLException {
		throwUnsupported("closeOnCompletion");
	}

	public boolean isCloseOnCompletion() throws SQLException {
		throwUnsupported("isCloseOnCompletion");
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throwUnsupported("unwrap");
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throwUnsupported("isWrapperFor");
		return false;
	}
}
