/*
 * Wraps a vendor JDBC connection in a handle owned by a DirectPooledConnection. Most Connection
 * calls go to the vendor object, with tracing, a closed check and shared error handling added.
 * Each statement-producing call wraps the vendor statement in a Direct* wrapper and records it in
 * openStatements, so close can roll back a local transaction, close every recorded statement and
 * then notify the pooled connection. Auto-commit and transaction isolation go through the pooled
 * connection, and prepared statements with the basic signatures are looked up in the pool's
 * statement pool first. SQLExceptions are logged through Syslog and then either analyzed by the
 * pooled connection or, for commit and rollback, reported to it as connection errors.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class DirectConnection
	implements ConnectionWrapper, ServiceConnection, ConnectionHandle, Connection
{
	/**
	 * Trace location; most traced methods check bePath() first, so arguments are only boxed when
	 * path tracing is on.
	 */
	private static final Location TRACE = Location.getLocation(DirectConnection.class);

	/**
	 * Owning pooled connection; supplies the statement pool, auto-commit and isolation state, and
	 * receives close and error notifications. Set to null by invalidate.
	 */
	protected DirectPooledConnection nativePoolConn;
	/**
	 * Underlying vendor connection that most calls delegate to; null after invalidate, which is
	 * why the traced methods call validate before using it.
	 */
	Connection vendorConn;
	/**
	 * Set by close(boolean) and never reset, so a handle cannot be reopened; validate throws once
	 * it is true.
	 */
	boolean isClosed = false;
	/**
	 * Context taken from the pooled connection at construction; supplies the connection ID for
	 * logged errors and the auto-commit flag that close checks.
	 */
	ConnectionContext connCtxt;

	/**
	 * Connection name and user joined by '?', computed once in the constructor.
	 */
	private String dbIdForTrace = null;

	/**
	 * Statements created through this handle and not yet closed; statementClosed removes entries,
	 * closeStatements and clearStatements empty it, and invalidate sets it to null.
	 */
	private HashSet<MonitoredStatement> openStatements = new HashSet<MonitoredStatement>();
	/**
	 * Created lazily by getServiceContext and then reused.
	 */
	private ServiceContext serviceContext = null;

	/**
	 * Handles are built by the pooled connection, which passes itself and the vendor connection;
	 * its context must already be available, because setSQLTraceProps reads the name and user from
	 * it here.
	 */
	DirectConnection(DirectPooledConnection nativePoolConn, Connection vendorConn)
	{
		this.nativePoolConn = nativePoolConn;
		this.vendorConn = vendorConn;
		this.connCtxt = nativePoolConn.getConnectionContext();
		setSQLTraceProps(connCtxt);
	}

	/**
	 * Validates first, then wraps the vendor statement; the wrapper is recorded only if the vendor
	 * call succeeds, and a vendor failure is logged and analyzed before being rethrown.
	 */
	public Statement createStatement() throws SQLException
	{
		DirectStatement st = null;
		String methodName = "createStatement()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				st = new DirectStatement(this, vendorConn.createStatement());
				openStatements.add(st);
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(st);
			}
		}
		return st;
	}

	/**
	 * Same flow as createStatement(), with type and concurrency passed straight to the vendor; the
	 * trace uses the no-argument method name.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		DirectStatement st = null;
		String methodName = "createStatement()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				st = new DirectStatement(this, vendorConn.createStatement(resultSetType,
							resultSetConcurrency));
				openStatements.add(st);
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(st);
			}
		}
		return st;
	}

	/**
	 * Uses the JDBC values TYPE_FORWARD_ONLY (1003), CONCUR_READ_ONLY (1007) and
	 * CLOSE_CURSORS_AT_COMMIT (2), so it shares statement-pool entries with prepareStatement(sql,
	 * 1003, 1007) for the same SQL.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		final String methodName = "prepareStatement(String)";
		PreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			ps = prepareStatement(methodName, sql, 1003, 1007, 2);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	/**
	 * Keeps holdability 2 and takes the pooled path, so only type and concurrency vary the pool
	 * key for a given SQL text.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType, 
		  int resultSetConcurrency) throws SQLException
	{
		final String methodName = "prepareStatement(String, int, int)";
		PreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql, new Integer(resultSetType),
								new Integer(resultSetConcurrency) });
		}
		try {
			ps = prepareStatement(methodName, sql, resultSetType, resultSetConcurrency, 2);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	/**
	 * Callable statements use the same defaults as prepareStatement(String) but are not pooled;
	 * the private prepareCall always asks the vendor for a new statement.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException
	{
		final String methodName = "prepareCall(String)";
		CallableStatement cs = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			cs = prepareCall(methodName, sql, 1003, 1007, 2);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(cs);
			}
		}
		return cs;
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
		  int resultSetConcurrency) throws SQLException
	{
		final String methodName = "prepareCall(String, int, int)";
		CallableStatement cs = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql, new Integer(resultSetType),
								new Integer(resultSetConcurrency) });
		}
		try {
			cs = prepareCall(methodName, sql, resultSetType, resultSetConcurrency, 2);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(cs);
			}
		}
		return cs;

	}

	/**
	 * Returns the vendor's native form of the SQL; a failure is logged together with the SQL text.
	 */
	public String nativeSQL(String sql) throws SQLException
	{
		final String methodName = "nativeSQL(String sql)";
		String str = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			validate();
			try {
				str = vendorConn.nativeSQL(sql);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, sql);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting((Object) str);
			}
		}
		return str;
	}

	/**
	 * Delegates to the pooled connection rather than vendorConn; close later decides whether to
	 * roll back by reading connCtxt.getAutoCommit().
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		final String methodName = "setAutoCommit(boolean bAutoCommit)";
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { new Boolean(autoCommit) });
		}
		try {
			validate();
			nativePoolConn.setAutoCommit(autoCommit);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	public boolean getAutoCommit() throws SQLException
	{
		if (TRACE.bePath()) {
			TRACE.entering("getAutoCommit()");
		}
		try {
			validate();
			return nativePoolConn.getAutoCommit();
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * A commit failure is passed with isConnectionError true, so the pooled connection receives it
	 * through connectionHandleErrorOccurred instead of analyzing it.
	 */
	public void commit() throws SQLException
	{
		final String methodName = "commit()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				vendorConn.commit();
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, "COMMIT", true);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Same error routing as commit. close(boolean) also calls this method for an open local
	 * transaction, before setting isClosed, so its validate call passes there.
	 */
	public void rollback() throws SQLException
	{
		final String methodName = "rollback()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				vendorConn.rollback();
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, "ROLLBACK", true);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Always notifies the pooled connection; a second call returns early inside close(boolean).
	 */
	public void close() throws SQLException
	{
		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		try {
			close(true);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Reads the flag without validate, so it still answers after invalidate has cleared the other
	 * fields.
	 */
	public boolean isClosed() throws SQLException
	{
		if (TRACE.bePath()) {
			TRACE.entering("isClosed()");
		}
		try {
			return isClosed;
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * The metadata wrapper gets this handle but is not recorded in openStatements, so close does
	 * not reach it.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		DatabaseMetaData md = null;
		final String methodName = "getMetaData()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				md = new DirectDatabaseMetaData(this, vendorConn.getMetaData());
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, null);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(md);
			}
		}
		return md;
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		final String methodName = "setReadOnly(boolean bReadOnly)";
		if (TRACE.bePath()) {
			TRACE.entering("setReadOnly(boolean)", new Object[] { new Boolean(readOnly) });
		}
		try {
			validate();
			try {
				vendorConn.setReadOnly(readOnly);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, null);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * If the vendor call throws, the exit trace shows false because b keeps its initial value,
	 * while the exception still propagates.
	 */
	public boolean isReadOnly() throws SQLException
	{
		boolean b = false;
		final String methodName = "isReadOnly()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				b = vendorConn.isReadOnly();
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(b));
			}
		}
		return b;
	}

	public void setCatalog(String catalog) throws SQLException
	{
		final String methodName = "setCatalog(String catalog)";
		if (TRACE.bePath()) {
			TRACE.entering("setCatalog(String)", new Object[] { catalog });
		}
		try {
			validate();
			try {
				vendorConn.setCatalog(catalog);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, null);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	public String getCatalog() throws SQLException
	{
		String str = null;
		final String methodName = "getCatalog()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				str = vendorConn.getCatalog();
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting((Object) str);
			}
		}
		return str;
	}

	/**
	 * Like auto-commit, isolation is set on the pooled connection, not directly on vendorConn.
	 */
	public void setTransactionIsolation(int level) throws SQLException
	{
		final String methodName = "setTransactionIsolation(int)";
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { new Integer(level) });
		}
		try {
			validate();
			nativePoolConn.setTransactionIsolation(level);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	public int getTransactionIsolation() throws SQLException
	{
		final String methodName = "getTransactionIsolation()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			return nativePoolConn.getTransactionIsolation();
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Integer(connCtxt.getTransactionIsolation()));
			}
		}
	}

	public SQLWarning getWarnings() throws SQLException
	{
		SQLWarning w = null;
		final String methodName = "getWarnings()";
		TRACE.entering(methodName);
		try {
			validate();
			try {
				w = vendorConn.getWarnings();
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(w);
			}
		}
		return w;
	}

	/**
	 * A closed handle returns silently here instead of throwing from validate, so clearing
	 * warnings after close is not an error.
	 */
	public void clearWarnings() throws SQLException
	{
		final String methodName = "clearWarnings()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			if (isClosed) {
				return;
			}
			try {
				vendorConn.clearWarnings();
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	public Map getTypeMap() throws SQLException
	{
		Map m = null;
		final String methodName = "getTypeMap()";
		if (TRACE.bePath()) {
			TRACE.entering(methodName);
		}
		try {
			validate();
			try {
				m = vendorConn.getTypeMap();
			} catch (SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(m);
			}
		}
		return m;
	}

	/**
	 * The map is handed to the vendor connection as given; failures are logged with the method
	 * name and analyzed.
	 */
	public void setTypeMap(Map map) throws SQLException
	{
		final String methodName = "setTypeMap(Map map)";
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { map });
		}
		try {
			validate();
			try {
				vendorConn.setTypeMap(map);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, null);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	// JDBC 3
	public Statement createStatement(int resultSetType, int resultSetConcurrency,
		  int resultSetHoldability) throws SQLException
	{
		// Plain statements have no pool path; holdability only reaches the vendor call.
		final String methodName = "createStatement(int,int,int)";
		DirectStatement st = null;
		if (TRACE.bePath()) {
			TRACE.entering("createStatement(int,int,int)");
		}
		try {
			validate();
			try {
				// Like the other createStatement overloads, this statement is added to the open
				// statements, so close() closes it.
				st = new DirectStatement(this, vendorConn.createStatement(
										       resultSetType, resultSetConcurrency, resultSetHoldability));
				openStatements.add(st);
			} catch (final SQLException e) {
				throw processSQLException(e);
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(st);
			}
		}
		return st;
	}

	/**
	 * Forwarded without validate, tracing or error logging; the savepoint methods and
	 * setHoldability below follow the same pattern.
	 */
	public int getHoldability() throws SQLException
	{
		return vendorConn.getHoldability();
	}

	/**
	 * Full-signature callable statement; holdability reaches the vendor through the private
	 * prepareCall.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType,
		  int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		final String methodName = "prepareCall(String,int,int,int)";
		CallableStatement cs = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql, new Integer(resultSetType),
								new Integer(resultSetConcurrency), new Integer(resultSetHoldability) });
		}
		try {
			cs = prepareCall(methodName, sql, resultSetType, resultSetConcurrency,
					 resultSetHoldability);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(cs);
			}
		}
		return cs;
	}

	/**
	 * Takes the pooled path, so the SQL text plus type, concurrency and holdability together form
	 * the pool lookup key.
	 */
	public PreparedStatement prepareStatement(String sql, int resultSetType,
		  int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		final String methodName = "prepareStatement(String,int,int,int)";
		PreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql, new Integer(resultSetType),
								new Integer(resultSetConcurrency), new Integer(resultSetHoldability) });
		}
		try {
			ps = prepareStatement(methodName, sql, resultSetType, resultSetConcurrency,
					      resultSetHoldability);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	/**
	 * Generated-key variants bypass the statement pool and always prepare a new vendor statement;
	 * the wrapper is recorded only after the vendor call succeeds.
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		final String methodName = "prepareStatement(String,int)";
		DirectPreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			validate();
			try {
				ps = new DirectPreparedStatement(this, vendorConn.prepareStatement(sql, autoGeneratedKeys),
								 sql);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, sql);
			}
			openStatements.add(ps);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	/**
	 * Same unpooled flow as prepareStatement(String, int), with the column indexes passed to the
	 * vendor.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		final String methodName = "prepareStatement(String,int[])";
		DirectPreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			validate();
			try {
				ps = new DirectPreparedStatement(this, vendorConn.prepareStatement(sql, columnIndexes),
								 sql);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, sql);
			}
			openStatements.add(ps);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	/**
	 * Same unpooled flow, with column names passed to the vendor.
	 */
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
		throws SQLException
	{
		final String methodName = "prepareStatement(String,String[])";
		DirectPreparedStatement ps = null;
		if (TRACE.bePath()) {
			TRACE.entering(methodName, new Object[] { sql });
		}
		try {
			validate();
			try {
				ps = new DirectPreparedStatement(this, vendorConn.prepareStatement(sql, columnNames),
								 sql);
			} catch (SQLException e) {
				throw processSQLException(e, true, methodName, sql);
			}
			openStatements.add(ps);
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(ps);
			}
		}
		return ps;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		vendorConn.releaseSavepoint(savepoint);
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		vendorConn.rollback(savepoint);
	}

	public void setHoldability(int holdability) throws SQLException
	{
		vendorConn.setHoldability(holdability);
	}

	public Savepoint setSavepoint() throws SQLException
	{
		return vendorConn.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		return vendorConn.setSavepoint(name);
	}
	
	// JDBC 4 Begin implementation

	public boolean isValid(int timeout) throws SQLException
	{
		// A closed handle is reported invalid without touching vendorConn, and a vendor exception
		// becomes false instead of being thrown.
		if (isClosed) {
			return false;
		}
		try
		{
			return vendorConn.isValid(timeout);
		} catch (SQLException e)
		{
			return false;
		} 
	}
	/**
	 * Wrapper checks and unwrapping are answered entirely by the vendor connection.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return vendorConn.isWrapperFor(iface);
	}
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return vendorConn.unwrap(iface);
	}
	/**
	 * The LOB, array, struct and XML factories below return vendor objects directly; they are
	 * neither wrapped nor recorded in openStatements.
	 */
	public Array createArrayOf(String typeName,Object[] elements) throws SQLException
	{
		return vendorConn.createArrayOf(typeName, elements);
	}
	public Blob createBlob() throws SQLException
	{
		return vendorConn.createBlob();
	}
	public Clob createClob() throws SQLException
	{
		return vendorConn.createClob();
	}
	public NClob createNClob() throws SQLException
	{
		return vendorConn.createNClob();
	}
	public SQLXML createSQLXML() throws SQLException
	{
		return vendorConn.createSQLXML();
	}
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		return vendorConn.createStruct(typeName, attributes);
	}
	/**
	 * Client info, network timeout and schema are read from and written to the vendor connection
	 * without validate or tracing.
	 */
	public Properties getClientInfo() throws SQLException
	{
		return vendorConn.getClientInfo();
	}
    public String getClientInfo(String name) throws SQLException
	{
		return vendorConn.getClientInfo(name);
	}
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        vendorConn.setClientInfo(properties);
    }
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        vendorConn.setClientInfo(name, value);
    }

    public int getNetworkTimeout() throws SQLException
    {
        return vendorConn.getNetworkTimeout();
    }
    
    public String getSchema() throws SQLException
    {
        return vendorConn.getSchema();
    }
    
    /**
     * The executor is ignored; closing runs on the calling thread through close(), which notifies
     * the pooled connection.
     */
    public void abort(Executor executor) throws SQLException
    {
        close();
    }
    
    public void setNetworkTimeout(Executor executor, int ms) throws SQLException
    {
        // intentionally a no-op
    }
    
    public void setSchema(String schemaName) throws SQLException
    {
        vendorConn.setSchema(schemaName);
    }
    
	// JDBC 4 End implementation
	
	public ConnectionContext getConnectionContext()
	{
		// Returns null once invalidate has run.
		return connCtxt;
	}

	public String getDbIdForTrace()
	{
		return dbIdForTrace;
	}

	/**
	 * Built on first call from this handle, the vendor connection and the pooled connection, then
	 * cached; the declared return type is Object.
	 */
	public Object getServiceContext() throws SQLException
	{
		if (serviceContext == null) {
			serviceContext = new ServiceContext(this, vendorConn, nativePoolConn);
		}
		return serviceContext;
	}

	/**
	 * Returns the live set, not a copy, so callers see later additions and removals; null after
	 * invalidate.
	 */
	public Collection<MonitoredStatement> getOpenStatements()
	{
		return openStatements;
	}

	public ExtendedPooledConnection getExtendedPooledConnection()
	{
		return nativePoolConn;
	}

	/**
	 * Calls clear() on each recorded statement instead of close, then empties the set; the null
	 * check covers a handle that has already been invalidated.
	 */
	public void clearStatements()
	{
		if (TRACE.bePath()) {
			TRACE.entering("clearStatements()");
		}
		if (openStatements != null) {
			for (Iterator iter = openStatements.iterator(); iter.hasNext(); ) {
				((DirectStatement)iter.next()).clear();
			}
			openStatements.clear();
		}
		if (TRACE.bePath()) {
			TRACE.exiting();
		}
	}

	/**
	 * Liveness comes from the pooled connection, not from isClosed.
	 */
	public boolean isAlive()
	{
		return nativePoolConn.isAlive();
	}

	/**
	 * Order matters: rollback runs while isClosed is still false, so its validate passes;
	 * statements close before the pooled connection is notified; the finally block then
	 * invalidates and sets the flag even if a step throws. With notify false the pooled connection
	 * is not called back.
	 */
	void close(boolean notify)
	{
		if (TRACE.bePath()) {
			TRACE.entering("close(boolean)", new Object[] { new Boolean(notify) }); 
		}
		try {

			// The early return still runs the finally block, where !isClosed short-circuits before
			// connCtxt, possibly already null, is read.
			if (isClosed) {
				return;
			}
			// open local transactions are rolled back; XA transactions are left alone
			if (!connCtxt.getAutoCommit() && !nativePoolConn.isXA) {
				try {
					rollback();
				} catch (SQLException ex) {
					// ignored
				}
			}
			// closes all open statements
			closeStatements();

			if (notify) {
				nativePoolConn.connectionHandleClosed(this);
			}
		} finally {
			// invalidate runs only on the first close and only while the context reports valid;
			// otherwise the references are kept and only the flag changes.
			if (!isClosed && connCtxt.isValid()) {
				invalidate();
			}
			isClosed = true;
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Throws an exception logged from a message key with this handle as argument; callers run it
	 * before reading vendorConn or nativePoolConn, which invalidate may have cleared.
	 */
	void validate() throws SQLException
	{
		if (isClosed) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[] {this});
		}
	}

	/**
	 * Clears the pooled connection, vendor connection, context and statement set; the methods that
	 * check isClosed first return or throw before reading them.
	 */
	void invalidate()
	{
		connCtxt = null;
		vendorConn = null;
		nativePoolConn = null;
		openStatements = null;
	}

	/**
	 * Both processSQLException paths ignore the int this returns.
	 */
	int analyzeSQLException(SQLException exception)
	{
		return nativePoolConn.analyzeSQLException(exception);
	}

	/**
	 * Called when a statement wrapper closes; removes it from the set by equality.
	 */
	void statementClosed(Statement statement)
	{
		openStatements.remove(statement);
	}

	/**
	 * An error closing one statement is swallowed so the rest still close; the set is cleared once
	 * after the loop rather than entry by entry during iteration.
	 */
	void closeStatements()
	{
		for (Iterator iter = openStatements.iterator(); iter.hasNext(); ) {
			try {
				((DirectStatement)iter.next()).close(false);
			} catch (SQLException ex) {
				// ignored
			}
		}
		openStatements.clear();
	}

	/**
	 * Validates, prepares a new vendor callable statement and records the wrapper; there is no
	 * pool lookup, and nothing is recorded if the vendor call fails.
	 */
	private CallableStatement prepareCall(String methodName, String sql,
		  int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		DirectCallableStatement cs = null;
		validate();
		try {
			cs = new DirectCallableStatement(this, vendorConn.prepareCall(sql, resultSetType,
					resultSetConcurrency, resultSetHoldability), sql);
		} catch (SQLException e) {
			throw processSQLException(e, true, methodName, sql);
		}
		openStatements.add(cs);
		return cs;
	}

	// reuses a pooled statement if the pool has one, otherwise prepares a new one
	private PreparedStatement prepareStatement(
						   String methodName, String sql, int resultSetType,
						   int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		// Three cases. With a pool and a lookup hit there is no vendor call, and the pooled entry
		// hands out the wrapper. With a pool and a miss, the new vendor statement is wrapped in a
		// new DirectPooledStatement, which then hands out the wrapper. With no pool, a plain
		// DirectPreparedStatement wraps vendorPS.
		DirectPooledStatement poolStmt = null;
		PreparedStatement vendorPS = null;
		// validate must come before getStatementPool, because nativePoolConn is null once the
		// handle has been invalidated.
		validate();
		StatementPool stmtPool = nativePoolConn.getStatementPool();
		// The assignment inside the condition runs only when a pool exists; a null lookup result
		// falls through to preparing a new vendor statement.
		if (stmtPool == null || (poolStmt = (DirectPooledStatement)stmtPool.lookup(sql, resultSetType,
			     resultSetConcurrency, resultSetHoldability)) == null) {
			try {
				// Holdability is passed to the vendor statement and is also a pool key.
				vendorPS = vendorConn.prepareStatement(sql, resultSetType, resultSetConcurrency,
						resultSetHoldability);
			} catch (SQLException e) {
				throw processSQLException(e, true, "prepareStatement(...)", sql);
			}
			if (stmtPool != null) {
				poolStmt = new DirectPooledStatement(nativePoolConn, vendorPS, sql,
					     resultSetType, resultSetConcurrency, resultSetHoldability);
			}
		}
		// vendorPS stays null only on a pool hit, and then poolStmt is non-null, so the plain
		// wrapper is never built around a null statement.
		DirectPreparedStatement ps = poolStmt != null ? 
			poolStmt.getPreparedStatement(this) : 
				new DirectPreparedStatement(this, vendorPS, sql);
		// Every returned wrapper, pooled or not, is recorded so close and clearStatements reach
		// it.
		openStatements.add(ps);
		return ps;
	}

	/**
	 * Logs with the connection ID but no SQL text, then lets the pooled connection analyze the
	 * error; the logged exception is returned for the caller to throw.
	 */
	private SQLException processSQLException(SQLException e)
	{
		SQLException ex = Syslog.logSQLException(this, e, connCtxt.getConnectionID());
		analyzeSQLException(e);
		return ex;
	}

	/**
	 * Package-visible entry that always treats the error as a statement error, never as a
	 * connection error.
	 */
	SQLException processSQLException(SQLException e, boolean trace, String methodName, String sql)
	{
		return processSQLException(e, trace, methodName, sql, false);
	}

	/**
	 * Logging comes first, with the SQL text, so the error is recorded even when nativePoolConn is
	 * already null and the notification is skipped.
	 */
	private SQLException processSQLException(SQLException e, boolean trace, String methodName,
		String sql, boolean isConnectionError)
	{
		SQLException ex = Syslog.logSQLException(this, e, connCtxt.getConnectionID(), sql);
		if (isConnectionError) {
			// the handle may already have been invalidated
			if (nativePoolConn != null) {
				nativePoolConn.connectionHandleErrorOccurred(this, e);
			}
		} else {
			analyzeSQLException(e);
		}
		return ex;
	}

	private void setSQLTraceProps(ConnectionContext connCtxt)
	{
		// For a connection named DB1 and user APP this gives DB1?APP; a null name or user becomes
		// the text null through string concatenation.
		dbIdForTrace = connCtxt.getConnectionName() + '?' + connCtxt.getUserName();
	}
}
