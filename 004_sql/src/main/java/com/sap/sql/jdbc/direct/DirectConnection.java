/*
 * Wraps a driver-level JDBC connection taken from a ConnectionContext and exposes it as a
 * java.sql.Connection plus this package's extended interfaces. Nearly every public method first
 * calls validate(), then delegates to the driver connection nConn. When SQLTrace is on, the driver
 * call is timed and recorded through a lazily created SQLTracer. Driver failures pass through
 * processSQLException, which logs them via Syslog and may report connection errors to the owning
 * DirectPooledConnection. Statements handed out are tracked in openStatements so close() can close
 * them, and prepared statements may be reused from the context's StatementPool. Auto-commit and
 * isolation values are cached in the context, and close() either notifies the pooled connection or
 * closes the physical connection itself.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.ExtendedConnection;
import com.sap.sql.jdbc.PhysicalConnection;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTracable;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.TracerFactory;
import com.sap.tc.logging.Location;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DirectConnection
	implements ExtendedConnection, ConnectionWrapper, SQLTracable, PhysicalConnection, ServiceConnection
{

    /**
     * directConnectionClass is declared after TRACE but has no initializer of its own, so the
     * value assigned here while TRACE is being initialized is not overwritten afterwards; the
     * class is loaded through classForName on first use.
     */
    private static final Location TRACE  = Location.getLocation(DirectConnection.directConnectionClass == null 
                                                                ? directConnectionClass = classForName("com.sap.sql.jdbc.direct.DirectConnection")
                                                                 :DirectConnection.directConnectionClass);
    
    /**
     * Driver connection that every delegating call goes to; it is set to null by invalidate(), so
     * it is only usable while the connection is open.
     */
    Connection		 nConn;
    /**
     * Package-visible closed flag; validate() throws once it is true, and close() and
     * clearWarnings() return early on it.
     */
    boolean			 isClosed = false;
    private ConnectionContext  connCtxt;
    /**
     * Built once in the constructor by setSQLTraceProps as connection name, '?', user name.
     */
    private String             dbIdForTrace = null;
    /**
     * Owning pooled connection, or null for a standalone connection; this choice decides whether
     * close() hands the connection back or closes the physical connection.
     */
    private DirectPooledConnection     pConn = null;
    /**
     * May be null, in which case prepareStatement always prepares at the driver and wraps in
     * DirectPreparedStatement.
     */
    private StatementPool      stmtPool = null;
    /**
     * Lazily created by getSQLTracer and cleared by invalidate().
     */
    private SQLTracer          trc = null;
    /**
     * Statements created through this connection and not yet reported closed through
     * statementClosed; close() empties it.
     */
    private HashSet            openStatements = new HashSet();
  
    static Class directConnectionClass ; 
    
    /**
     * Standalone connection with no pooled owner, so close() will close the physical connection
     * and unregister from DirectConnectionFactory.
     */
    DirectConnection(ConnectionContext connCtxt) throws SQLException
    {
        this(null, connCtxt, true);
    }

    DirectConnection(DirectPooledConnection pooledConn, ConnectionContext connCtxt)
            throws SQLException
    {
        this(pooledConn, connCtxt, true);
    }

    /**
     * pConn and the context fields must be set before setAutoCommit runs, since it uses validate()
     * and connCtxt. With initDefaults true the driver is only called if the context does not
     * already record auto-commit as on, because setAutoCommit compares against the cached value.
     */
    DirectConnection(DirectPooledConnection pooledConn, ConnectionContext connCtxt, boolean initDefaults)
        throws SQLException
    {
		pConn = pooledConn;
        this.connCtxt = connCtxt;
        this.nConn = connCtxt.getWrappedConnection();        
		this.stmtPool = connCtxt.getStatementPool();
        setSQLTraceProps(connCtxt);
        if (initDefaults) {
            setAutoCommit(true);
        }
    }

    /**
    * Implements {@link java.sql.Connection#createStatement}.
    */
    public Statement createStatement() throws java.sql.SQLException
	{
		// Starts as null so the exit trace logs null when validate() or the driver call throws.
		DirectStatement st = null;
        if ( TRACE.bePath() )
            TRACE.entering("createStatement()");
        try {
			validate();
			try {
				// Plain statements are never taken from the statement pool and are not recorded in
				// the SQL trace; only errors are logged.
				st = new DirectStatement(this, nConn.createStatement());
				// Registered so close() can close it later if the caller does not.
				openStatements.add(st);
			} catch ( SQLException e) {
				// The one-argument variant logs and analyzes the error but writes no SQL trace
				// entry.
				throw processSQLException(e);
			}
        } finally {
            if ( TRACE.bePath() )
                TRACE.exiting(st);
        }
		return st;
	}

    /**
    * Implements {@link java.sql.Connection#createStatement(int, int)}.
    */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
	{
		DirectStatement st = null;
        if ( TRACE.bePath() )
            TRACE.entering("createStatement()");

        try {
			validate();
			try {
				st = new DirectStatement(this, nConn.createStatement(resultSetType, resultSetConcurrency));
				openStatements.add(st);
			} catch ( SQLException e) {
				throw processSQLException(e);
			}
		}
		finally {
            if ( TRACE.bePath() )
                TRACE.exiting(st);
		}
		return st;
	}

    /**
    * Implements {@link java.sql.Connection#prepareStatement(String)}.
    */
    public PreparedStatement prepareStatement(String sql) throws java.sql.SQLException
	{
        final String methodName = "prepareStatement(String)";
        PreparedStatement ps = null;
	
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql });
        try {
			// Defaults to forward-only, read-only result sets, matching the default type and
			// concurrency of Connection.prepareStatement(String), and passes no trace context.
			ps = prepareStatement(methodName, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, null);
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(ps);
		}
		return ps;
	}

    /**
    * Implements {@link com.sap.sql.jdbc.ExtendedConnection#prepareStatement(String, TraceContext)}.
    */
    public PreparedStatement prepareStatement(String sql, TraceContext trcCtxt) throws java.sql.SQLException
	{
        final String methodName = "prepareStatement(String, TraceContext)";
        PreparedStatement ps = null;
	
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql, trcCtxt });
		try {
			// Same defaults as prepareStatement(String), but the trace context is attached to the
			// SQL trace record if a new driver statement has to be prepared.
			ps = prepareStatement(methodName, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, trcCtxt);
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(ps);
		}
		return ps;
	}

    /**
    * Implements {@link java.sql.Connection#prepareStatement(String, int, int)}.
    */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
	{
        final String methodName = "prepareStatement(String, int, int)";
        PreparedStatement ps = null;
		
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql, Integer.valueOf(resultSetType), Integer.valueOf(resultSetConcurrency) });
        try {
			ps = prepareStatement(methodName, sql, resultSetType, resultSetConcurrency, null);
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(ps);
		}
		return ps;
	}

    /**
    * Implements {@link java.sql.Connection#prepareCall(String)}.
    */
    public CallableStatement prepareCall(String sql) throws java.sql.SQLException
	{
        final String methodName = "prepareCall(String)";
        CallableStatement cs = null;
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql } );
        try {
			// Callable statements use forward-only, read-only defaults and go to the private
			// prepareCall, which never consults the statement pool.
			cs = prepareCall(methodName, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(cs);
		}
		return cs;
	}

    /**
    * Implements {@link java.sql.Connection#prepareCall(String, int, int)}.
    */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
	{
		final String methodName = "prepareCall(String, int, int)";
		CallableStatement cs = null;
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql, Integer.valueOf(resultSetType), Integer.valueOf(resultSetConcurrency) } );
		try {
			cs = prepareCall(methodName, sql, resultSetType, resultSetConcurrency);
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(cs);
		}
		return cs;
	}	

    /**
    * Implements {@link java.sql.Connection#nativeSQL}.
    */
    public String nativeSQL(String sql) throws java.sql.SQLException
	{
		final String methodName = "nativeSQL(String sql)";
		String  sqlResult = null;
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { sql } );
		try {
			validate();
			try {
				// The timer brackets only the driver call, so the traced duration excludes the
				// trace bookkeeping itself.
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					sqlResult = nConn.nativeSQL(sql);
					sqlTrace.stopTimer();
					sqlTrace.trace(methodName, sql);
				}
				else
					sqlResult = nConn.nativeSQL(sql);
			} catch ( SQLException e ) {
				// sql is passed so the trace and log entry show the statement being translated.
				throw processSQLException(e, true, methodName, sql);
			}
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(sqlResult);
		}
		return sqlResult;
	}

    /**
    * Implements {@link java.sql.Connection#setAutoCommit}.
    */
    public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException
	{
		final String methodName = "setAutoCommit(boolean bAutoCommit)";

		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { Boolean.valueOf(autoCommit) } );
		try {
			validate();
			// The driver is only called when the requested mode differs from the cached value; for
			// example, calling setAutoCommit(true) twice in a row reaches nConn only the first
			// time.
			if (autoCommit != connCtxt.getAutoCommit()) {
                try {
                    if ( SQLTrace.isOn() ) {
                        SQLTracer sqlTrace = getSQLTracer();
                        sqlTrace.startTimer();
                        nConn.setAutoCommit(autoCommit);
                        // The cache is updated only after the driver call returned normally, so a
                        // failed switch leaves the old cached mode in place.
                        connCtxt.setAutoCommit(autoCommit);
                        sqlTrace.stopTimer();
                        sqlTrace.addInParam("" + autoCommit);
						sqlTrace.trace(methodName, "setAutoCommit(" + autoCommit + ")");
                    }
                    else {
                        nConn.setAutoCommit(autoCommit);                        
                        connCtxt.setAutoCommit(autoCommit);
                    }
                } catch ( SQLException e ) {
					// No SQL text exists here, so the trace falls back to the method name.
					throw processSQLException(e, true, methodName, null);
                }
			}
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link java.sql.Connection#getAutoCommit}.
    */
    public boolean getAutoCommit() throws SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("getAutoCommit()");

        try {
			validate();
			// Answers from the cached context value rather than asking the driver, which is why
			// setAutoCommit must keep the cache in step.
			return connCtxt.getAutoCommit();
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}
    
    /**
    * Implements {@link java.sql.Connection#commit}.
    */
    public void commit() throws java.sql.SQLException
	{
		final String methodName = "commit()";

        if ( TRACE.bePath() )
             TRACE.entering("commit()");

		try {
			validate();
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					nConn.commit();
					sqlTrace.stopTimer();
					sqlTrace.trace(methodName);
				}
				else
					nConn.commit();
			} catch ( SQLException e ) {
				// Passing true as the last argument treats any commit failure as a connection
				// error, reported straight to the pooled connection without category analysis.
				throw processSQLException(e, true, methodName, "COMMIT", true);
            }
        } finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link java.sql.Connection#rollback}.
    */
    public void rollback() throws java.sql.SQLException
	{
		final String methodName = "rollback()";
		
		if ( TRACE.bePath() )
			TRACE.entering(methodName);
		try {
			validate();
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					nConn.rollback();
					sqlTrace.stopTimer();
					sqlTrace.trace(methodName);
				}
				else
					nConn.rollback();
			}
			catch ( SQLException e ) {
				// As with commit, any rollback failure is treated as a connection error for the
				// pooled connection.
				throw processSQLException(e, true, methodName, "ROLLBACK", true);
            }
        }
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link java.sql.Connection#close}.
    */
    public void close() throws java.sql.SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("close()");
		try {
			// Repeated close() calls do nothing after the first.
			if (isClosed) return;

            try {
                // Open transactions are rolled back before release; rollback() still passes
                // validate() here because isClosed is not yet set.
                if (!connCtxt.getAutoCommit()) {
                    try {
                        rollback();
                    }
                    catch ( SQLException e ) {
                        // a failed rollback does not prevent closing
                    }
                }

                // Close the statements.
                closeStatements();
				// A pooled connection is handed back through its owner, and the physical
				// connection stays open; the reference is cleared so this wrapper cannot report
				// further events to it.
				if(pConn != null){
					pConn.connectionClosed();
					pConn  = null;
				}
				else{
					// Only a standalone connection owns its statement pool, so only here is the
					// pool cleared before the physical connection is closed.
					if ( stmtPool != null )
						stmtPool.clear();
					try {
						if ( SQLTrace.isOn() ) {
							SQLTracer sqlTrace = getSQLTracer();
							sqlTrace.startTimer();
							nConn.close();
							sqlTrace.stopTimer();
							sqlTrace.trace("close()");
						}
						else
							nConn.close();
					} catch ( SQLException e ) {
						throw processSQLException(e, true, "close()", null);
                    } finally {
						// Unregistration happens in finally so the factory forgets this connection
						// even when the driver close fails.
						DirectConnectionFactory.unregisterConnection(this);
					}
				}				

            } finally {
                // isClosed is still false here on every path that reaches this block;
                // invalidation, which closes the context and drops all references, only happens
                // when the context reports STATE_OK, otherwise the fields stay set.
                if ( !isClosed && connCtxt.getState() == ConnectionContext.STATE_OK) {
                    invalidate();
				}

                // Set even when closing threw, so the connection counts as closed after any
                // close() attempt.
                isClosed = true;		

            }
        } finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
    }    

    /**
    * Implements {@link java.sql.Connection#isClosed}.
    */
    public boolean isClosed() throws java.sql.SQLException
	{
		// Needs no validate(), so it can be called in any state.
		if ( TRACE.bePath() ) {
			TRACE.entering("isClosed()");
			TRACE.exiting();
		}
		return isClosed;
	}

    /**
    * Implements {@link java.sql.Connection#getMetaData}.
    */
    public DatabaseMetaData getMetaData() throws java.sql.SQLException
	{
		DirectDatabaseMetaData metaData = null;
		if ( TRACE.bePath() )
			TRACE.entering("getMetaData()");

        try {
			validate();
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					// The metadata wrapper keeps a reference to this connection alongside the
					// driver's metadata object.
					metaData = new DirectDatabaseMetaData(this, nConn.getMetaData());
					sqlTrace.stopTimer();
					sqlTrace.trace("getMetaData()");
				}
				else 
					metaData = new DirectDatabaseMetaData(this, nConn.getMetaData());
			} catch ( SQLException e ) {
				throw processSQLException(e, true, "getMetaData()", null);
            }
        }
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(metaData);
		}
		return metaData;
	}

    /**
    * Implements {@link java.sql.Connection#setReadOnly}.
    */
    public void setReadOnly(boolean readOnly) throws java.sql.SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("setReadOnly(boolean)", new Object[] { Boolean.valueOf(readOnly) } );
		
        try {
			validate();
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					nConn.setReadOnly(readOnly);
					sqlTrace.stopTimer();
					sqlTrace.addInParam("" + readOnly);
					sqlTrace.trace("setReadOnly(boolean bReadOnly)", "setReadOnly(" + readOnly+ ")");
				} else
					nConn.setReadOnly(readOnly);
			} catch ( SQLException e ) {
				// The error is traced and logged under the parameter-style method name with no SQL
				// text.
				throw processSQLException(e, true, "setReadOnly(boolean bReadOnly)", null);
            }
        }
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link java.sql.Connection#isReadOnly}.
    */
    public boolean isReadOnly() throws java.sql.SQLException
    {
		boolean isReadOnly = false;
    	if ( TRACE.bePath() )
			TRACE.entering("isReadOnly()");

		try {
			validate();
			try {
				// Read-only state is not cached, unlike auto-commit and isolation, so each call
				// asks the driver.
				isReadOnly = nConn.isReadOnly();
			} catch ( SQLException e ) {
				throw processSQLException(e);
            }
        }
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(new Boolean(isReadOnly));
		}
        return isReadOnly;
	}

    /**
    * Implements {@link java.sql.Connection#setCatalog}.
    */
    public void setCatalog(String catalog) throws java.sql.SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("setCatalog(String)", new Object[] { catalog } );

        try {
			validate();			
			try {
                if ( SQLTrace.isOn() ) {
                    SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					nConn.setCatalog(catalog);
					sqlTrace.stopTimer();
					sqlTrace.addInParam(catalog);
					sqlTrace.trace("setCatalog(String catalog)");
				} else
					nConn.setCatalog(catalog);
			} catch ( SQLException e ) {
				throw processSQLException(e, true, "setCatalog(String catalog)", null);
            }
        }
        finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}
	
    /**
    * Implements {@link java.sql.Connection#getCatalog}.
    */
	public String getCatalog() throws java.sql.SQLException
	{
		String catalog = null;
		if ( TRACE.bePath() )
			TRACE.entering("getCatalog()");

		try {
			validate();
			try {
				catalog = nConn.getCatalog();
			} catch ( SQLException e ) {
				throw processSQLException(e);
            }
        }
        finally {
			if ( TRACE.bePath() )
				TRACE.exiting(catalog);
		}
        return catalog;
	}  

    /**
    * Implements {@link java.sql.Connection#setTransactionIsolation}
    */
    public void setTransactionIsolation(int level) throws java.sql.SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("setTransactionIsolation(int)", new Object[] { Integer.valueOf(level) } );
        try {
			validate();
			// Like setAutoCommit, the driver is skipped when the level already equals the cached
			// one, and the cache changes only after a successful driver call.
			if (level != connCtxt.getTransactionIsolation()) {
				try {
                    if ( SQLTrace.isOn() ) {
                        SQLTracer sqlTrace = getSQLTracer();
                        sqlTrace.startTimer();
                        nConn.setTransactionIsolation(level);
                        sqlTrace.stopTimer();
                        sqlTrace.addInParam("" + level);
                        sqlTrace.trace("setTransactionIsolation(int level)", "setTransactionIsolation(" + level + ")");
                    } else
                        nConn.setTransactionIsolation(level);
					connCtxt.setTransactionIsolation(level);
                } catch ( SQLException e ) {
					throw processSQLException(e, true, "setTransactionIsolation(int level)", null);
				}
			}
        }
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
    }

    /**
    * Implements {@link java.sql.Connection#getTransactionIsolation}.
    */
    public int getTransactionIsolation() throws java.sql.SQLException {
		if ( TRACE.bePath() )
			TRACE.entering("getTransactionIsolation()");
		try {
			validate();
			// Returns the cached level, so a level set directly on the driver connection would not
			// be seen here.
			return connCtxt.getTransactionIsolation();
        }
		finally {
			if ( TRACE.bePath() ) 
				TRACE.exiting(Integer.valueOf(connCtxt.getTransactionIsolation()));
		}
	}

	/**
    * Implements {@link java.sql.Connection#getWarnings}.
    */
	public SQLWarning getWarnings() throws java.sql.SQLException
	{
		SQLWarning warnings = null;
		
		TRACE.entering("getWarnings()");
		try {
			validate();
			try {
				warnings = nConn.getWarnings();
			} catch ( SQLException e ) {
				throw processSQLException(e);
			}
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(warnings);
		}
		return warnings;
	}

    /**
    * Implements {@link java.sql.Connection#clearWarnings}.
    */
    public void clearWarnings() throws java.sql.SQLException
    {
		if ( TRACE.bePath() )
			TRACE.entering("clearWarnings()");

        try {
			// Unlike most methods this returns silently on a closed connection instead of throwing
			// through validate().
			if (isClosed) return;

			try {
				nConn.clearWarnings();
			} catch ( SQLException e ) {
				throw processSQLException(e);
			}
    	}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link java.sql.Connection#getTypeMap}.
    */
    public java.util.Map getTypeMap() throws java.sql.SQLException
    {
		java.util.Map typeMap = null;
		if ( TRACE.bePath() )
			TRACE.entering("getTypeMap()" );
		try {
			validate();
			try {
				typeMap = nConn.getTypeMap();
			} catch ( SQLException e ) {
				throw processSQLException(e);
			}
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting(typeMap);
		}
        return typeMap;
	}

    /**
    * Implements {@link java.sql.Connection#setTypeMap}.
    */
    public void setTypeMap(java.util.Map map) throws java.sql.SQLException
    {
		final String methodName ="setTypeMap(Map map)";
		
		if ( TRACE.bePath() )
			TRACE.entering(methodName, new Object[] { map } );
		try {
			validate();
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					nConn.setTypeMap(map);
					sqlTrace.stopTimer();
					// The map is traced via string concatenation, so a null map is recorded as the
					// text null.
					sqlTrace.addInParam("" + map);
					sqlTrace.trace(methodName);
				} else
					nConn.setTypeMap(map);
			} catch ( SQLException e ) {
				throw processSQLException(e, true, methodName, null);
			}
		}
		finally {
			if ( TRACE.bePath() )
				TRACE.exiting();
		}
	}

    /**
    * Implements {@link com.sap.sql.jdbc.ConnectionWrapper#getConnectionContext}.
    */
    public ConnectionContext getConnectionContext()
    {
        // Returns the same object as getServiceContext; after invalidate() both return null.
        return connCtxt;
    }

    public String getDbIdForTrace()
    {
        return dbIdForTrace;
    }

    /**
    * Implements {@link com.sap.sql.jdbc.ServiceConnection#getServiceContext}.
    */
    public Object getServiceContext() throws SQLException
    {
        return connCtxt;
    }

    /**
    * Implements {@link com.sap.sql.trace.SQLTracable#getIds()}.
    */
    public Id[] getIds()
    {
        // Two trace ids: one for this wrapper and one for the physical driver connection.
        return new Id[] {new Id(this, "dconnid"), new Id(nConn, "physconnid")};
    }

    public Collection getOpenStatements()
    {
        // Returns the live set, not a copy, so callers see later additions and removals; after
        // invalidate() it is null.
        return openStatements;
    }

    /**
    * Implements {@link com.sap.sql.jdbc.ExtendedConnection#isAlive()}.
    */
    public boolean isAlive()
    {
        if (isClosed) {
            return false;
        }else {
            // When open, liveness is decided by the context's porting services rather than by the
            // driver connection.
            return this.connCtxt.getDbPortingServices().isAlive();
        }
    }

    // package-wide visibility

	void validate() throws java.sql.SQLException
	{
		// The exception is built and logged through Syslog with a message key and this connection
		// as argument.
		if (isClosed)
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",	new Object[] { this });
	}

	/**
	 * Closes the context through ContextFactory, then drops every reference so later use fails;
	 * only close() calls it in this class.
	 */
	void invalidate()
	{
        ContextFactory.closeConnectionContext(connCtxt);
		connCtxt = null;
		nConn = null;
		pConn = null;
		openStatements = null;
		stmtPool = null;
		trc = null;
	}

    int analyzeSQLException(java.sql.SQLException e)
    {
        // The category comes from the context's analyzer; only category 9 has an effect here, and
        // callers in this class ignore the returned value.
        int errCat = connCtxt.getSQLExceptionAnalyzer().getCategory(e);

        switch(errCat)
        {
            // connection error
            case 9: {
                // Only a pooled connection can be notified; a standalone connection just logs the
                // error.
                if(null != pConn)
                	pConn.connectionErrorOccurred(e);
            }
        }

        return errCat;
    }

    void statementClosed(Statement statement)
    {
        // Called back when a statement is closed so it is not closed a second time by
        // closeStatements().
        openStatements.remove(statement);
    }

    void closeStatements()
    {
        // Each close failure is swallowed so one bad statement does not stop the rest from being
        // closed.
        for (Iterator iter = openStatements.iterator(); iter.hasNext();) {
            try {
                ((DirectStatement)iter.next()).close(false);
            } catch ( SQLException e ) {
                // close statements best effort

            }
        }
        // Cleared after the loop so the set is empty even if some statements failed to close.
        openStatements.clear();
    }

    SQLTracer getSQLTracer()
    {
        // Created on first use and then reused for this connection's lifetime, until invalidate()
        // clears it.
        if (trc == null) {
            trc = TracerFactory.getSQLTracer(this);
        }
        return trc;
    }

    // private methods

	private CallableStatement prepareCall(String methodName, String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException
	{
		CallableStatement cs=null;
		// Callable statements are always prepared at the driver; the statement pool is never
		// consulted for them.
		validate();
        try {
			if ( SQLTrace.isOn() ) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.startTimer();
				cs = new DirectCallableStatement(this, nConn.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
				sqlTrace.stopTimer();
				// Type and concurrency are recorded as input parameters so the trace entry shows
				// the requested result set options.
				sqlTrace.addInParam(Integer.toString(resultSetType));
				sqlTrace.addInParam(Integer.toString(resultSetConcurrency));
				sqlTrace.trace(methodName, sql);
			}
			else 
				cs = new DirectCallableStatement(this, nConn.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
		} catch ( SQLException e ) {
			throw processSQLException(e, true, methodName, sql);
        }
		// Added only after the driver call succeeded, so a failed prepare leaves nothing behind in
		// openStatements.
		openStatements.add(cs);
		return cs;
	}

	private PreparedStatement prepareStatement(String methodName, String sql, int resultSetType, int resultSetConcurrency, TraceContext trcCtxt) throws java.sql.SQLException
	{
        PreparedStatement ps = null;
		
		validate();

		// A pool hit returns an existing statement for the same SQL, type and concurrency without
		// calling the driver or writing an SQL trace entry; a miss, or no pool, falls into the
		// preparation branch.
		if (stmtPool == null || (ps = stmtPool.lookup(sql, resultSetType, resultSetConcurrency)) == null) {
            PreparedStatement vendorPS = null;
			try {
				if ( SQLTrace.isOn() ) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					vendorPS = nConn.prepareStatement(sql, resultSetType, resultSetConcurrency);
					sqlTrace.stopTimer();
					sqlTrace.addInParam(Integer.toString(resultSetType));
					sqlTrace.addInParam(Integer.toString(resultSetConcurrency));
                    // The driver statement gets its own trace id so later trace entries for it can
                    // be tied to this prepare.
                    sqlTrace.setId(vendorPS, "pstmtid");
                    if ( trcCtxt != null )
                        sqlTrace.setTraceContext(trcCtxt);
					sqlTrace.trace( "prepareStatement(...)", sql);
				}
				else 
					vendorPS = nConn.prepareStatement(sql, resultSetType, resultSetConcurrency); 
			} catch ( SQLException e ) {
				throw processSQLException(e, true, "prepareStatement(...)", sql);
            }

			// With a pool, the new statement is owned by the pooled connection when there is one,
			// else by this wrapper, and the caller receives the handle from
			// getPreparedStatement(); without a pool it is a plain DirectPreparedStatement.
			if (stmtPool != null)
				 ps = new DirectPooledStatement(pConn != null ? pConn : this, vendorPS, sql, resultSetType, resultSetConcurrency).getPreparedStatement();
		 	else
				ps = new DirectPreparedStatement(this, vendorPS, sql );
		}

		// Both pooled hits and fresh statements are tracked, so close() closes either kind.
		openStatements.add(ps);

		return ps;
	}
	
	/**
	 * Used by simple getters and createStatement; writes no SQL trace entry and logs without SQL
	 * text before running category analysis.
	 */
	private SQLException processSQLException(SQLException e){

            SQLException sqlException = Syslog.logSQLException(this, e, connCtxt.getConnectionID());

			analyzeSQLException(e);

			return sqlException;

	}

	/**
	 * Delegates with isConnectionError false, so the error category decides whether the pooled
	 * connection hears about it.
	 */
	SQLException processSQLException(SQLException e, boolean trace, String methodName, String sql)
	{
		return processSQLException(e, trace, methodName, sql, false);
	}

	private SQLException processSQLException(SQLException e, boolean trace, String methodName, String sql, boolean isConnectionError)
	{

		// When no SQL text is given the method name stands in, e.g. setReadOnly failures are
		// traced with "setReadOnly(boolean bReadOnly)" as the statement.
		if (trace && SQLTrace.isOn()) {
            if (sql == null) 
                sql = methodName;
			getSQLTracer().traceException(e, methodName, sql);
        }

		// The exception returned is the one Syslog produces, and callers throw that rather than e.
		SQLException result = Syslog.logSQLException(this, e, connCtxt.getConnectionID(), sql);
		// Connection errors bypass the analyzer and go straight to the pooled connection; all
		// other errors are classified first.
		if (isConnectionError) {
		    if (pConn!=null)
		        pConn.connectionErrorOccurred(e);
		}else
			analyzeSQLException(e);

		return result;

	}


    private void setSQLTraceProps(ConnectionContext connCtxt)
    {
        // For a connection named mydb and user user1 this yields "mydb?user1".
        dbIdForTrace = new StringBuffer().append(connCtxt.getConnectionName())
            .append('?').append(connCtxt.getUserName())
            .toString();
    }

    /**
    * Loads the class with the given name, used for the trace location.
    */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
			// A missing class becomes an Error, so it is not caught by code that handles only
			// ClassNotFoundException.
			throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
