/*
 * Provides the JDBC Connection handle that an application works with while a
 * DirectPooledConnection owns the physical vendor connection. Most public operations first call
 * validate(), which rejects use once the handle has left the OPEN state. They then forward to
 * vendorConn, timing and tracing the call through a lazily created SQLTracer when SQL trace is on.
 * SQLExceptions are routed through the pooled connection's processSQLException. Statements created
 * here are wrapped, registered in openStatements and reached again by closeStatements,
 * cancelStatements and setHandleState. close(boolean) closes those statements, can notify the
 * pooled connection, and then clears its references and marks itself CLOSED.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.ExtendedConnection;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTracable;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.VendorConnId;
import com.sap.tc.logging.Location;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A logical connection handle over one vendor connection; its handle state moves only away from
 * OPEN, never back.
 */
public class DirectConnection implements ExtendedConnection,
		ConnectionWrapper, SQLTracable, ServiceConnection, ConnectionHandle,
		ResourceHandle {

	/**
	 * Location used for the entering/exiting path trace around public methods; each call is gated
	 * by bePath() so the argument arrays are built only when path tracing is enabled.
	 */
	private static final Location TRACE = Location.getLocation(
			DirectConnection.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	/**
	 * Separate location whose debug level alone decides whether an ordinary transition to CLOSED
	 * records a call-stack exception in closeConnException.
	 */
	private static final Location TRACE_CLOSE = Location.getLocation(
			DirectConnection.class.getName() + "_close",
			"opensqlkernel", "BC-JAS-PER-SQL");

	/**
	 * Exception instance to trace call stack, when the handle state is changed
	 * to CLOSED_FATAL_ERROR or CLOSED_ADMIN_ACTION or CLOSED.
	 */
	private Exception closeConnException = null;

	/**
	 * The pooled physical connection that issued this handle; auto-commit, isolation, the
	 * statement pool, liveness checks, close notification and exception processing all go through
	 * it. invalidate() leaves this field set.
	 */
	protected DirectPooledConnection nativePoolConn;

	/**
	 * The driver's own connection that most calls forward to; invalidate() sets it to null.
	 */
	Connection vendorConn;

	/**
	 * Flag denoting whether this DirectConnection is open and ready to be used
	 * by the application.
	 */
	volatile HandleState handleState = HandleState.OPEN;

	/**
	 * Taken from the pooled connection in the constructor and used for the trace id and the vendor
	 * session id; invalidate() sets it to null.
	 */
	ConnectionContext connCtxt;

	/**
	 * Built once in the constructor by setSQLTraceProps as connection name, '?', and user name.
	 */
	private String dbIdForTrace = null;

	/**
	 * Cache for getSQLTracer(); stays null until SQL trace is first needed and is cleared again by
	 * invalidate().
	 */
	private SQLTracer trc = null;

	/**
	 * Every wrapper statement created through this handle and not yet removed, so close, cancel
	 * and state changes can reach them; a plain unsynchronized HashSet that invalidate() sets to
	 * null.
	 */
	private HashSet<DirectStatement> openStatements = new HashSet<DirectStatement>();

	/**
	 * Created on the first getServiceContext() call and reused afterwards.
	 */
	private ServiceContext serviceContext = null;

	/**
	 * Package level constructor
	 * 
	 * @param nativePoolConn
	 * @param vendorConn
	 */
	DirectConnection(DirectPooledConnection nativePoolConn, Connection vendorConn) {
		// The pooled connection must already hold a connection context, because it is read here
		// and dereferenced immediately by setSQLTraceProps.
		this.nativePoolConn = nativePoolConn;
		this.vendorConn = vendorConn;

		this.connCtxt = nativePoolConn.getConnectionContext();
		setSQLTraceProps(connCtxt);
	}

	/** {@inheritDoc} */
	public Statement createStatement() throws SQLException {
		DirectStatement st = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("createStatement()");
		}

		try {
			// validate() runs inside the try, so a closed-handle exception is also passed through
			// processSQLException along with vendor failures.
			this.validate();
			st = new DirectStatement(this, this.vendorConn.createStatement());
			// Only a statement that was created successfully is registered; on failure st stays
			// null and the exit trace logs null.
			openStatements.add(st);
		} catch (SQLException e) {
			throw processSQLException(this, e);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(st);
			}
		}

		return st;
	}

	/** {@inheritDoc} */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		DirectStatement st = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("createStatement()");
		}

		try {
			this.validate();
			try {
				// Unlike the no-argument overload, only the vendor call sits inside the inner
				// catch, so an exception from validate() propagates unprocessed.
				st = new DirectStatement(this, this.vendorConn.createStatement(
						resultSetType, resultSetConcurrency));
				openStatements.add(st);
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(st);
			}
		}
		return st;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		String methodName = "prepareStatement(String)";
		PreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("prepareStatement(String)",
					new Object[] { sql });
		}

		try {
			// Uses JDBC defaults of forward-only, read-only and CLOSE_CURSORS_AT_COMMIT with no
			// trace context, and goes through the private overload that can reuse a pooled
			// statement.
			ps = prepareStatement(methodName, sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
					ResultSet.CLOSE_CURSORS_AT_COMMIT, null);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, TraceContext trcCtxt)
			throws SQLException {
		String methodName = "prepareStatement(String, TraceContext)";
		PreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql,
					trcCtxt });
		}

		try {
			// Same defaults, but the trace context is handed on; the private overload attaches it
			// to the tracer only when SQL trace is on and the statement is freshly prepared rather
			// than taken from the pool.
			ps = prepareStatement(methodName, sql,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
					ResultSet.CLOSE_CURSORS_AT_COMMIT, trcCtxt);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		String methodName = "prepareStatement(String, int, int)";
		PreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql,
					new Integer(resultSetType),
					new Integer(resultSetConcurrency) });
		}

		try {
			// Caller-chosen type and concurrency, but holdability is fixed to
			// CLOSE_CURSORS_AT_COMMIT; this also becomes part of the statement pool key.
			ps = prepareStatement(methodName, sql, resultSetType,
					resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT,
					null);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/**
	 * Get a CallableStatment
	 * 
	 * @param sql
	 *            a String containing the sql code
	 * @exception SQLException
	 * @return a callable statement
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		String methodName = "prepareCall(String)";
		CallableStatement cs = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE
					.entering("prepareCall(String)", new Object[] { sql });
		}

		try {
			// Callable statements use the same defaults but go through the private prepareCall,
			// which never consults the statement pool.
			cs = prepareCall(methodName, sql, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY,
					ResultSet.CLOSE_CURSORS_AT_COMMIT);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(cs);
			}
		}

		return cs;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		String methodName = "prepareCall(String, int, int)";
		CallableStatement cs = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql,
					new Integer(resultSetType),
					new Integer(resultSetConcurrency) });
		}

		try {
			// Holdability defaults to CLOSE_CURSORS_AT_COMMIT, as in the other shorter overloads.
			cs = prepareCall(methodName, sql, resultSetType,
					resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(cs);
			}
		}

		return cs;
	}

	/** {@inheritDoc} */
	public String nativeSQL(String sql) throws SQLException {
		String methodName = "nativeSQL(String sql)";
		String str = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql });
		}

		try {
			this.validate();
			try {
				// The timer brackets only the vendor call, so the recorded duration excludes the
				// trace write that follows.
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					str = this.vendorConn.nativeSQL(sql);
					sqlTrace.stopTimer();
					sqlTrace.trace(methodName, sql);
				} else {
					str = this.vendorConn.nativeSQL(sql);
				}
			} catch (SQLException e) {
				// Passes the tracer, method name and SQL text so the processed exception can be
				// traced together with the statement that caused it.
				throw processSQLException(this, e, getSQLTracer(), methodName,
						sql);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting((Object) str);
			}
		}

		return str;
	}

	/** {@inheritDoc} */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		String methodName = "setAutoCommit(boolean bAutoCommit)";

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] {
					new Boolean(autoCommit) });
		}

		try {
			this.validate();
			// Auto-commit is changed through the pooled connection rather than directly on
			// vendorConn, and any exception from it propagates without passing through this
			// class's processSQLException.
			this.nativePoolConn.setAutoCommit(autoCommit);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public boolean getAutoCommit() throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("getAutoCommit()");
		}

		try {
			this.validate();
			// Read back from the pooled connection as well, so the getter and setter use the same
			// source.
			return this.nativePoolConn.getAutoCommit();
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public void commit() throws SQLException {
		String methodName = "commit()";

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName);
		}

		try {
			this.validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					this.vendorConn.commit();
					sqlTrace.stopTimer();
					sqlTrace.trace(methodName);
				} else {
					this.vendorConn.commit();
				}
			} catch (SQLException e) {
				// Calls the pooled connection directly so it can pass the "COMMIT" label and true
				// as the last flag; the shorter helpers in this class always pass false.
				throw nativePoolConn.processSQLException(this, e,
						getSQLTracer(), methodName, null, "COMMIT", true);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public void rollback() throws SQLException {
		String methodName = "rollback()";

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName);
		}

		try {
			this.validate();
			try {
				// A failed rollback is logged and tried exactly once more. If the retry succeeds,
				// the first exception is only logged and the method returns normally.
				internalRollback(methodName);
			} catch (SQLException e) {
				Syslog
						.logSQLException(
								this,
								e,
								Thread.currentThread()
										+ ", SQLException was thrown during connection rollback, "
										+ "Connection: "
										+ this
										+ ". One more attempt to rollback the connection will be perfromed.");
				try {
					internalRollback(methodName);
				} catch (SQLException sqlExc) {
					// When the retry also fails, the chain becomes first exception, then this
					// summary exception, then the retry's exception; it is processed with the
					// "ROLLBACK" label and the flag true.
					SQLException _sqlExc = new SQLException(
							Thread.currentThread()
									+ ", SQLException was thrown during the second attempt to rollback the connection, "
									+ "Connection: "
									+ this
									+ ". No more attempts to rollback the connection will be perfromed.");
					_sqlExc.setNextException(sqlExc);
					Syslog.logSQLException(this, _sqlExc);
					e.setNextException(_sqlExc);
					throw nativePoolConn.processSQLException(this, e,
							getSQLTracer(), methodName, null, "ROLLBACK", true);
				}
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	private void internalRollback(String methodName) throws SQLException {
		// Times and traces only when SQLTrace.isOn() is true, whereas the other wrappers test
		// SQLTrace.isAnyOn().
		if (SQLTrace.isOn()) {
			SQLTracer sqlTrace = getSQLTracer();
			sqlTrace.startTimer();
			this.vendorConn.rollback();
			sqlTrace.stopTimer();
			sqlTrace.trace(methodName);
		} else {
			this.vendorConn.rollback();
		}
	}

	/**
	 * Closes the connection and releases any database and JDBC resources
	 * immidately instead waiting them to be automatically released. See
	 * {@link #isClosed} for accessing the state of the connection.
	 * 
	 * @exception SQLException
	 *                if a database access error occurs.
	 */
	public void close() throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("close()");
		}

		try {
			// The public close always notifies the pooled connection; destroyConnection() is the
			// path that clears this handle without any notification.
			this.close(true);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public boolean isClosed() throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("isClosed()");
			DirectConnection.TRACE.exiting();
		}

		// Any non-OPEN state counts as closed, including CLOSED_FATAL_ERROR and
		// CLOSED_ADMIN_ACTION; there is no validate() call here, so the method stays usable after
		// close.
		return this.handleState != HandleState.OPEN;
	}

	/** {@inheritDoc} */
	public DatabaseMetaData getMetaData() throws SQLException {
		DatabaseMetaData md = null;
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("getMetaData()");
		}

		try {
			this.validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					// The vendor metadata is wrapped in a DirectDatabaseMetaData tied to this
					// handle, and the wrapper construction falls inside the timed region.
					md = new DirectDatabaseMetaData(this,
							this.vendorConn.getMetaData());
					sqlTrace.stopTimer();
					sqlTrace.trace("getMetaData()");
				} else {
					md = new DirectDatabaseMetaData(this,
							this.vendorConn.getMetaData());
				}
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(),
						"getMetaData()");
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(md);
			}
		}

		return md;
	}

	/** {@inheritDoc} */
	public void setReadOnly(boolean readOnly) throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("setReadOnly(boolean)",
					new Object[] { new Boolean(readOnly) });
		}

		try {
			this.validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					this.vendorConn.setReadOnly(readOnly);
					sqlTrace.stopTimer();
					// The boolean is traced as its string form, and the traced statement text is
					// built as "setReadOnly(true)" or "setReadOnly(false)".
					sqlTrace.addInParam(readOnly + "");
					sqlTrace.trace("setReadOnly(boolean bReadOnly)",
							"setReadOnly(" + readOnly + ")");
				} else {
					this.vendorConn.setReadOnly(readOnly);
				}
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(),
						"setReadOnly(boolean bReadOnly)");
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public boolean isReadOnly() throws SQLException {
		boolean b = false;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("isReadOnly()");
		}

		try {
			this.validate();
			try {
				// Plain getters such as this one skip SQL trace timing, and failures go through
				// the simplest processSQLException overload.
				b = this.vendorConn.isReadOnly();
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(new Boolean(b));
			}
		}

		return b;
	}

	/**
	 * Sets the catalog name on the underlying vendor connection.
	 * 
	 * @param catalog
	 *            the catalog name
	 * @exception SQLException
	 * 
	 */

	public void setCatalog(String catalog) throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("setCatalog(String)",
					new Object[] { catalog });
		}

		try {
			this.validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					this.vendorConn.setCatalog(catalog);
					sqlTrace.stopTimer();
					// The catalog name is recorded as the trace input parameter; a null catalog is
					// passed to addInParam unchanged.
					sqlTrace.addInParam(catalog);
					sqlTrace.trace("setCatalog(String catalog)");
				} else {
					this.vendorConn.setCatalog(catalog);
				}
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(),
						"setCatalog(String catalog)");
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public String getCatalog() throws SQLException {
		String str = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("getCatalog()");
		}

		try {
			this.validate();
			try {
				str = this.vendorConn.getCatalog();
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting((Object) str);
			}
		}

		return str;
	}

	/** {@inheritDoc} */
	public void setTransactionIsolation(int level) throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("setTransactionIsolation(int)",
					new Object[] { new Integer(level) });
		}

		try {
			this.validate();
			// Isolation is set and read through the pooled connection, like auto-commit, and not
			// directly on vendorConn.
			this.nativePoolConn.setTransactionIsolation(level);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public int getTransactionIsolation() throws SQLException {
		int level = 0;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("getTransactionIsolation()");
		}

		try {
			this.validate();
			level = this.nativePoolConn.getTransactionIsolation();
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(new Integer(level));
			}
		}

		return level;
	}

	/** {@inheritDoc} */
	public SQLWarning getWarnings() throws SQLException {
		SQLWarning w = null;

		DirectConnection.TRACE.entering("getWarnings()");
		try {
			this.validate();
			try {
				// Returns the vendor connection's warnings unwrapped.
				w = this.vendorConn.getWarnings();
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(w);
			}
		}

		return w;
	}

	/** {@inheritDoc} */
	public void clearWarnings() throws SQLException {
		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("clearWarnings()");
		}

		try {
			this.validate();
			try {
				this.vendorConn.clearWarnings();
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/** {@inheritDoc} */
	public Map getTypeMap() throws SQLException {
		Map m = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("getTypeMap()");
		}

		try {
			this.validate();
			try {
				m = this.vendorConn.getTypeMap();
			} catch (SQLException e) {
				throw processSQLException(this, e);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(m);
			}
		}

		return m;
	}

	/** {@inheritDoc} */
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {

		String methodName = "createStatement(int,int,int)";
		DirectStatement st = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("createStatement(int,int,int)");
		}

		try {
			this.validate();
			st = new DirectStatement(this, this.vendorConn.createStatement(
					resultSetType, resultSetConcurrency, resultSetHoldability));
			openStatements.add(st);
		} catch (SQLException e) {
			throw processSQLException(this, e);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(st);
			}
		}

		return st;
	}

	/** {@inheritDoc} */
	public int getHoldability() throws SQLException {
		// The holdability and savepoint methods forward straight to vendorConn, with no
		// validate(), trace or exception processing.
		return this.vendorConn.getHoldability();
	}

	/** {@inheritDoc} */
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		String methodName = "prepareCall(String,int,int,int)";
		CallableStatement cs = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql,
					new Integer(resultSetType),
					new Integer(resultSetConcurrency),
					new Integer(resultSetHoldability) });
		}

		try {
			// The caller's holdability is passed through unchanged instead of the
			// CLOSE_CURSORS_AT_COMMIT default.
			cs = prepareCall(methodName, sql, resultSetType,
					resultSetConcurrency, resultSetHoldability);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(cs);
			}
		}

		return cs;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		String methodName = "prepareStatement(String,int,int,int)";
		PreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql,
					new Integer(resultSetType),
					new Integer(resultSetConcurrency),
					new Integer(resultSetHoldability) });
		}

		try {
			// Caller-supplied holdability becomes part of the statement pool lookup key in the
			// private overload.
			ps = prepareStatement(methodName, sql, resultSetType,
					resultSetConcurrency, resultSetHoldability, null);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		String methodName = "prepareStatement(String,int)";
		DirectPreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			this.validate();
			try {
				// The generated-keys variants bypass the statement pool and SQL trace timing; an
				// exception from validate() is not processed, and registration happens only after
				// the vendor prepare succeeds.
				ps = new DirectPreparedStatement(this, this.vendorConn
						.prepareStatement(sql, autoGeneratedKeys), sql);
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(), methodName,
						sql);
			}
			openStatements.add(ps);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		String methodName = "prepareStatement(String,int[])";
		DirectPreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			this.validate();
			try {
				ps = new DirectPreparedStatement(this, this.vendorConn
						.prepareStatement(sql, columnIndexes), sql);
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(), methodName,
						sql);
			}
			openStatements.add(ps);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		String methodName = "prepareStatement(String,String[])";
		DirectPreparedStatement ps = null;

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			this.validate();
			try {
				// Same pattern again, with column names passed to the vendor prepare.
				ps = new DirectPreparedStatement(this, this.vendorConn
						.prepareStatement(sql, columnNames), sql);
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(), methodName,
						sql);
			}
			openStatements.add(ps);
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting(ps);
			}
		}

		return ps;
	}

	/** {@inheritDoc} */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		this.vendorConn.releaseSavepoint(savepoint);
	}

	/** {@inheritDoc} */
	public void rollback(Savepoint savepoint) throws SQLException {
		this.vendorConn.rollback(savepoint);
	}

	/** {@inheritDoc} */
	public void setHoldability(int holdability) throws SQLException {
		this.vendorConn.setHoldability(holdability);
	}

	/** {@inheritDoc} */
	public Savepoint setSavepoint() throws SQLException {
		return this.vendorConn.setSavepoint();
	}

	/** {@inheritDoc} */
	public Savepoint setSavepoint(String name) throws SQLException {
		return this.vendorConn.setSavepoint(name);
	}

	/** {@inheritDoc} */
	public ConnectionContext getConnectionContext() {
		return this.connCtxt;
	}

	/** {@inheritDoc} */
	public String getDbIdForTrace() {
		return dbIdForTrace;
	}

	/** {@inheritDoc} */
	public Object getServiceContext() throws SQLException {
		// Created once on first request from this handle, the vendor connection and the pooled
		// connection, then reused for later calls.
		if (this.serviceContext == null) {
			this.serviceContext = new ServiceContext(this, this.vendorConn,
					this.nativePoolConn);
		}
		return this.serviceContext;
	}

	/** {@inheritDoc} */
	public Id[] getIds() {
		// This handle reports no trace ids and always returns null.
		return null;
	}

	/** {@inheritDoc} */
	public VendorConnId getVendorConnId() {
		// The session id is attached only when the context is still present and holds a non-empty
		// session id; after invalidate() connCtxt is null, so the id carries the vendor connection
		// alone.
		VendorConnId id = new VendorConnId(this.vendorConn);
		if (this.connCtxt != null && this.connCtxt.getSessionID() != null
				&& this.connCtxt.getSessionID().length() > 0) {
			id.setSessionId(this.connCtxt.getSessionID());
		}
		return id;
	}

	/** {@inheritDoc} */
	public boolean isAlive() {
		return this.nativePoolConn.isAlive();
	}

	public Collection<? extends MonitoredStatement> getOpenStatements() {
		// Returns the live registry, not a copy, so callers see later additions and removals.
		return this.openStatements;
	}

	/** {@inheritDoc} */
	public ExtendedPooledConnection getExtendedPooledConnection() {
		return this.nativePoolConn;
	}

	/** {@inheritDoc} */
	public HandleState getHandleState() {
		return this.handleState;
	}

	/**
	 * Sets the handle state of this DirectConnection and propagates it to all
	 * open statements.
	 */
	public void setHandleState(HandleState state) {
		// The internal state is set first; the loop then still reaches every registered statement,
		// even when the internal change was ignored because the handle had already left OPEN.
		setHandleStateInternally(state);

		// propagate to all open statements
		for (DirectStatement ds : this.openStatements) {
			ds.setHandleState(state);
		}
	}

	/**
	 * Sets handle state only internally within this DirectConnection.
	 */
	private void setHandleStateInternally(HandleState state) {
		// state transitioning from closed to open is prohibited
		if (this.handleState != HandleState.OPEN) {
			// Transitions are one-way: once the handle is not OPEN, later calls leave it, and any
			// recorded exception, unchanged, so the first closing cause is kept.
			return;
		}

		this.handleState = state;

		// Fatal-error and administrative closes always capture the caller's stack in an Exception,
		// which validate() later attaches to the error it throws; any earlier recorded exception
		// is chained as the cause.
		if ((this.handleState == HandleState.CLOSED_ADMIN_ACTION)
				|| (this.handleState == HandleState.CLOSED_FATAL_ERROR)) {
			if (closeConnException == null)
				closeConnException = new Exception(
						"DirectConnection.setHandleState(),"
								+ " This shows the caller who changes the state\n"
								+ ", This: " + this + ", State: "
								+ this.handleState);
			else
				closeConnException = new Exception(
						"DirectConnection.setHandleState(),"
								+ " This shows the caller who changes the state\n"
								+ ", This: " + this + ", State: "
								+ this.handleState, closeConnException);
		} else if (this.handleState == HandleState.CLOSED) {
			// A plain CLOSED transition records a stack only when TRACE_CLOSE debug is enabled, so
			// ordinary closes do not create exceptions.
			if (TRACE_CLOSE.beDebug()) {
				if (closeConnException == null)
					closeConnException = new Exception(
							"DirectConnection.setHandleState(),"
									+ " This shows the caller who changes the state\n"
									+ ", This: " + this + ", State: "
									+ this.handleState);
				else
					closeConnException = new Exception(
							"DirectConnection.setHandleState(),"
									+ " This shows the caller who changes the state\n"
									+ ", This: " + this + ", State: "
									+ this.handleState, closeConnException);
			}
		}
	}

	/**
	 * Asks each registered statement to cancel; the statements stay registered and the handle
	 * state does not change.
	 */
	void cancelStatements() {
		for (DirectStatement ds : this.openStatements)
			ds.cancelStatement();
	}

	/**
	 * Marks the handle CLOSED, with propagation to statements, only if it is still OPEN, then
	 * drops all references. Statements are not closed and the pooled connection is not notified.
	 */
	void destroyConnection() {
		if (this.handleState == HandleState.OPEN)
			setHandleState(HandleState.CLOSED);
		invalidate();
	}

	/**
	 * Closes the underlying database resources held by this
	 * <code>DirectConnection</code> instance. If notify flag is true the pool
	 * connection of the physical connection backed by this
	 * <code>DirectConnection</code> instance is notified.
	 */
	void close(boolean notify) {

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering("close(boolean)", new Object[] {
					new Boolean(notify) });
		}

		try {
			// A second close is a no-op: the early return skips the work, and the finally block's
			// OPEN check fails as well.
			if (this.handleState != HandleState.OPEN)
				return;

			// Statements are closed before the pooled connection is told, so the pooled connection
			// is notified only after this handle's statements have been closed.
			closeStatements();

			if (notify)
				this.nativePoolConn.connectionHandleClosed(this);
		} finally {
			// Runs even if statement closing or notification throws. The OPEN check skips the
			// cleanup when the notification has already changed the state, and the isValid() check
			// skips it when the context is no longer valid.
			if ((this.handleState == HandleState.OPEN)
					&& (this.connCtxt.isValid())) {
				// invalidate() sets openStatements to null, so the state must then be set through
				// the internal method; setHandleState would iterate the null set.
				invalidate();
				setHandleStateInternally(HandleState.CLOSED);
			}

			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/**
	 * Checks if the handle is in one of the closed states and in this case
	 * throws an exception.
	 */
	void validate() throws SQLException {
		// OPEN reaches the empty default and returns. Each closed state throws with its own
		// message key, and when a call stack was recorded it is attached as the cause so the log
		// shows who closed the handle.
		switch (this.handleState) {
		case CLOSED:
			if (closeConnException != null)
				throw Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql_0004",
						new Object[] { this }, closeConnException);
			else
				throw Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql_0004", this);
		case CLOSED_FATAL_ERROR:
			if (closeConnException != null)
				throw Syslog.createAndLogOpenSQLException(
						this,
						"com.sap.sql_0026",
						new Object[] { this }, closeConnException);
			else
				throw Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql_0026",
						this);
		case CLOSED_ADMIN_ACTION:
			if (closeConnException != null)
				throw Syslog.createAndLogOpenSQLException(
						this,
						"com.sap.sql_0029",
						new Object[] { this }, closeConnException);
			else
				throw Syslog.createAndLogOpenSQLException(this,
						"com.sap.sql_0029",
						this);
		default:
		}
	}

	/**
	 * Drops the references held by this handle; nativePoolConn, handleState and serviceContext are
	 * left as they are.
	 */
	void invalidate() {
		connCtxt = null;
		vendorConn = null;
		openStatements = null;
		trc = null;
	}

	void statementClosed(Statement statement) {
		// Removes a closed statement from the registry; removing one that is not registered leaves
		// the set unchanged.
		openStatements.remove(statement);
	}

	void closeStatements() {
		// A statement that fails to close is traced at severity 500 and the loop carries on, so
		// one failure does not leave the others open.
		for (DirectStatement ds : openStatements) {
			try {
				ds.close(false);
			} catch (SQLException sqlExc) {
				DirectConnection.TRACE.traceThrowableT(500,
						"DirectConnection.closeStatements(), Exception occurred while closing statement."
								+ " Connection: " + this + ", Statement: " + ds,
						sqlExc);
			}
		}
		// Cleared after the loop rather than during it, so the set is never changed while it is
		// being iterated here.
		openStatements.clear();
	}

	SQLTracer getSQLTracer() {
		// Created on first use and cached until invalidate() clears it; error paths call this even
		// when trace is off, so the tracer may be created there.
		if (trc == null)
			trc = SQLTracer.getSQLTracer(this);
		return trc;
	}

	private CallableStatement prepareCall(String methodName, String sql,
			int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		DirectCallableStatement cs = null;
		// validate() runs outside the catch, so a closed-handle error reaches the caller without
		// processing.
		this.validate();
		try {
			if (SQLTrace.isAnyOn()) {
				SQLTracer sqlTrace = this.getSQLTracer();
				sqlTrace.startTimer();
				// The holdability argument is traced and handed to the vendor prepareCall.
				cs = new DirectCallableStatement(this, this.vendorConn
						.prepareCall(sql, resultSetType, resultSetConcurrency,
								resultSetHoldability),
						sql);
				sqlTrace.stopTimer();
				// Trace parameters are added in the order type, concurrency, holdability, after
				// the timer stops.
				sqlTrace.addInParam(Integer.toString(resultSetType));
				sqlTrace.addInParam(Integer.toString(resultSetConcurrency));
				sqlTrace.addInParam(Integer.toString(resultSetHoldability));
				sqlTrace.trace("prepareCall(...)", sql);
			} else {
				cs = new DirectCallableStatement(this, this.vendorConn
						.prepareCall(sql, resultSetType, resultSetConcurrency,
								resultSetHoldability),
						sql);
			}
		} catch (SQLException e) {
			throw processSQLException(this, e, getSQLTracer(), methodName, sql);
		}
		// Registered only after the vendor prepare and the wrapper construction succeed.
		openStatements.add(cs);
		return cs;
	}

	private PreparedStatement prepareStatement(String methodName, String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability, TraceContext trcCtxt) throws SQLException {
		DirectPooledStatement poolStmt = null;
		PreparedStatement vendorPS = null;
		DirectPreparedStatement ps;
		this.validate();
		// The pool is looked up with the key (sql, type, concurrency, holdability). A hit skips
		// the vendor prepare and the SQL trace entirely; with no pool, or on a miss, a fresh
		// vendor statement is prepared.
		StatementPool stmtPool = this.nativePoolConn.getStatementPool();
		if ((stmtPool == null)
				|| (poolStmt = (DirectPooledStatement) stmtPool.lookup(sql,
						resultSetType, resultSetConcurrency,
						resultSetHoldability)) == null) {
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					// Holdability is passed to the vendor prepare call and also appears in the
					// pool key and in the trace parameters.
					vendorPS = this.vendorConn.prepareStatement(sql,
							resultSetType, resultSetConcurrency,
							resultSetHoldability);
					sqlTrace.stopTimer();
					sqlTrace.addInParam(Integer.toString(resultSetType));
					sqlTrace.addInParam(Integer.toString(resultSetConcurrency));
					sqlTrace.addInParam(Integer.toString(resultSetHoldability));
					sqlTrace.setId(vendorPS, SQLTraceParser.Token.PREPARED_STMT);
					// The optional trace context is applied only on this traced, freshly prepared
					// path; a pool hit or untraced prepare ignores it.
					if (trcCtxt != null) {
						sqlTrace.setTraceContext(trcCtxt);
					}
					sqlTrace.trace("prepareStatement(...)", sql);
				} else {
					vendorPS = this.vendorConn.prepareStatement(sql,
							resultSetType, resultSetConcurrency,
							resultSetHoldability);
				}
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(),
						"prepareStatement(...)", sql);
			}
			// On a miss with a pool present, the fresh vendor statement is wrapped as a
			// DirectPooledStatement with the same key values, so the handle is obtained the same
			// way as on a hit.
			if (stmtPool != null)
				poolStmt = new DirectPooledStatement(this.nativePoolConn,
						vendorPS, sql, resultSetType, resultSetConcurrency,
						resultSetHoldability);
		}
		// With a pool, the handle comes from the pooled wrapper for this connection; without a
		// pool, vendorPS is wrapped directly in a DirectPreparedStatement.
		ps = poolStmt != null ? poolStmt.getPreparedStatement(this)
				: new DirectPreparedStatement(this, vendorPS, sql);
		openStatements.add(ps);
		return ps;
	}

	/**
	 * The processSQLException helpers fill unused arguments with null and always pass false as the
	 * last flag; only commit and rollback pass true, and they do so by calling the pooled
	 * connection directly.
	 */
	SQLException processSQLException(Object caller, SQLException ex) {
		return this.nativePoolConn.processSQLException(caller, ex, null, null,
				null, null, false);
	}

	SQLException processSQLException(Object caller, SQLException ex, String sql) {
		return this.nativePoolConn.processSQLException(caller, ex, null, null,
				null, sql, false);
	}

	SQLException processSQLException(Object caller, SQLException ex,
			SQLTracer tracer, String methodName) {
		return this.nativePoolConn.processSQLException(caller, ex, tracer,
				methodName, null, null, false);
	}

	SQLException processSQLException(Object caller, SQLException ex,
			SQLTracer tracer, String methodName, String sql) {
		return this.nativePoolConn.processSQLException(caller, ex, tracer,
				methodName, null, sql, false);
	}

	SQLException processSQLException(Object caller, SQLException ex,
			SQLTracer tracer, String methodName, TraceContext context,
			String sql) {
		return this.nativePoolConn.processSQLException(caller, ex, tracer,
				methodName, context, sql, false);
	}

	private void setSQLTraceProps(ConnectionContext connCtxt) {
		// For example, connection name "DB1" and user "APP" give "DB1?APP"; a null name or user
		// becomes the text "null".
		dbIdForTrace = connCtxt.getConnectionName() + '?'
				+ connCtxt.getUserName();
	}

	/** {@inheritDoc} */
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		// The JDBC 4 factory and client-info getters reject a closed handle, then return the
		// vendor objects unwrapped, without trace or exception processing.
		validate();
		return this.vendorConn.createArrayOf(typeName, elements);
	}

	/** {@inheritDoc} */
	public Blob createBlob() throws SQLException {
		validate();
		return this.vendorConn.createBlob();
	}

	/** {@inheritDoc} */
	public Clob createClob() throws SQLException {
		validate();
		return this.vendorConn.createClob();
	}

	/** {@inheritDoc} */
	public NClob createNClob() throws SQLException {
		validate();
		return this.vendorConn.createNClob();
	}

	/** {@inheritDoc} */
	public SQLXML createSQLXML() throws SQLException {
		validate();
		return this.vendorConn.createSQLXML();
	}

	/** {@inheritDoc} */
	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		validate();
		return this.vendorConn.createStruct(typeName, attributes);
	}

	/** {@inheritDoc} */
	public Properties getClientInfo() throws SQLException {
		validate();
		return this.vendorConn.getClientInfo();
	}

	/** {@inheritDoc} */
	public String getClientInfo(String name) throws SQLException {
		validate();
		return this.vendorConn.getClientInfo(name);
	}

	/** {@inheritDoc} */
	public boolean isValid(int timeout) throws SQLException {
		validate();

		// The timeout goes straight to the vendor; on a non-OPEN handle validate() throws instead
		// of returning false.
		return this.vendorConn.isValid(timeout);
	}

	/** {@inheritDoc} */
	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		// validate() is not called here; its declared SQLException would not fit this method's
		// SQLClientInfoException throws clause.
		this.vendorConn.setClientInfo(properties);
	}

	/** {@inheritDoc} */
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		this.vendorConn.setClientInfo(name, value);
	}

	/** {@inheritDoc} */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// A closed handle reports its closed error before the unsupported-method error is thrown.
		validate();

		throw Syslog.createUnsupportedMethodError(this,
				"isWrapperFor(Class<?>)");
	}

	/** {@inheritDoc} */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		validate();

		throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		String methodName = "setTypeMap(Map map)";

		if (DirectConnection.TRACE.bePath()) {
			DirectConnection.TRACE.entering(methodName, new Object[] { map });
		}

		try {
			this.validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					this.vendorConn.setTypeMap(map);
					sqlTrace.stopTimer();
					// The map is traced through string concatenation, so a null map is recorded as
					// "null".
					sqlTrace.addInParam("" + map);
					sqlTrace.trace(methodName);
				} else {
					this.vendorConn.setTypeMap(map);
				}
			} catch (SQLException e) {
				throw processSQLException(this, e, getSQLTracer(), methodName);
			}
		} finally {
			if (DirectConnection.TRACE.bePath()) {
				DirectConnection.TRACE.exiting();
			}
		}
	}

	/**
	 * Unsupported method
	 */
	public void abort(Executor executor) throws SQLException {
		// These methods throw the unchecked UnsupportedOperationException rather than an
		// SQLException, and they do so without checking the handle state.
		throw new UnsupportedOperationException(
				"Method abort(Executor) is not supported");
	}

	/**
	 * Unsupported method
	 */
	public int getNetworkTimeout() throws SQLException {
		throw new UnsupportedOperationException(
				"Method getNetworkTimeout() is not supported");
	}

	/**
	 * Unsupported method
	 */
	public String getSchema() throws SQLException {
		throw new UnsupportedOperationException(
				"Method getSchema() is not supported");
	}

	/**
	 * Unsupported method
	 */
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		throw new UnsupportedOperationException(
				"Method setNetworkTimeout(Executor, int) is not supported");
	}

	/**
	 * Unsupported method
	 */
	public void setSchema(String schema) throws SQLException {
		throw new UnsupportedOperationException(
				"Method setSchema(String) is not supported");
	}
}
