package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The <code>Statement</code> implementation of the common connection.
 */
public class CommonStatement
        extends AbstractCommonStatement
        implements StatementManagerCommonStatement
{
    private static final Location TRACE = Location.getLocation( CommonStatement.class.getName(),
            "opensqlkernel",
            "BC-JAS-PER-SQL" );

    /**
     * The underlying native connection, which we use back-end specific.
     */
    private Connection nativeConnection;

    /**
     * The cached delegate that has been created for the underlying vendor-specific connection.
     */
    private ExtendedStatement wrappedStmt = null;

    /**
     * The SQL string that describes the current statement's state
     */
    private String sql = null;

    /**
     * The Statement' state.
     */
    private int state = STATE_USED;

    /**
     * The internal timestamp marking the start of the last execution
     *
     * @see #getLastExecutionTime
     */
    private long lastExecutionTime = 0L;

    /**
     * The internal timestamp marking this <code>CommonStatement</code>'s creation time
     *
     * @see #getCreationTime
     */
    private final long creationTime = System.currentTimeMillis();

    //
    // Constructors
    //
    /**
     * @param commonConnection The common connection that creates and controls this statement.
     * @param nativeConnection The native Connection
     *
     */
    public CommonStatement(
            CommonConnectionImpl commonConnection,
            Connection nativeConnection )
    {
        super( commonConnection );

        this.nativeConnection = nativeConnection;
    }

    public ResultSet executeQuery( final String sql ) throws SQLException
    {
        validate();

        if( null != sql )
            return executeQuery( parseStatement( sql ), null );
        else
            throw new SAPIllegalArgumentException( TRACE, "com.sap.exception.standard_0001",
                    new Object[]{ "sql" } );
    }

    public int executeUpdate( final String sql ) throws SQLException
    {
        validate();

        if( null != sql )
            return executeUpdate( parseStatement( sql ), null );
        else
            throw new SAPIllegalArgumentException( TRACE, "com.sap.exception.standard_0001",
                    new Object[]{ "sql" } );
    }

    public boolean execute( final String sql ) throws SQLException
    {
        validate();

        if( null != sql )
            return execute( parseStatement( sql ), null );
        else
            throw new SAPIllegalArgumentException( TRACE, "com.sap.exception.standard_0001",
                    new Object[]{ "sql" } );
    }

    /**
     * Return the lazily created native statement and record the transaction
     * state for the given statement type.
     */
    public final ExtendedStatement getDbStmt( final int stmtType ) throws SQLException
    {
        // The native statement is created on first use and kept for every later call; a positive
        // maxRows is applied once, at creation, so a later change to maxRows does not reach an
        // already created statement.
        if( wrappedDbStmt == null )
        {
            wrappedDbStmt = (ExtendedStatement) nativeConnection.createStatement();
            if( maxRows > 0 )
                wrappedDbStmt.setMaxRows( maxRows );
        }

        // A negative statement type only fetches the statement without touching the transaction
        // state of the pooled connection.
        if( stmtType >= 0 )
            (commonConnection.getPooledConnection()).setTransactionState( stmtType, -1 );

        return wrappedDbStmt;
    }

    public ExtendedPreparedStatement getDbPrepStmt() throws SQLException
    {
        throw Syslog.createUnsupportedMethodError( this, "getDbPrepStmt()" );
    }

    //
    // Methods dealing with batches
    //
    public final void addBatch( String sql ) throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "addBatch(String)" );
    }

    public final void clearBatch() throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "clearBatch()" );
    }

    public final int[] executeBatch() throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "executeBatch()" );
    }

    public final void setURL( int parameterIndex, URL x ) throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "setURL()" );
    }

    //
    // Utility methods
    //
    /**
     * Return the internal state of the <code>Statement</code>.
     *
     * @return The internal state
     */
    public int getState()
    {
        return state;
    }

    /**
     * Return the internal <code>Statement</code>'s <i>creation time</i>.
     *
     * @see #getLastExecutionTime
     */
    public long getCreationTime()
    {
        return creationTime;
    }

    /**
     * Return the time at which the last execution of this <code>Statement</code> started.
     *
     * @see #getCreationTime
     */
    public long getLastExecutionTime()
    {
        return lastExecutionTime;
    }

    /**
     * Return the SQL string of the last execution.
     *
     * @return The SQL string.
     */
    public String getSql()
    {
        return sql;
    }

    /**
     * Return false since the statement is not pooled.
     *
     * @return false.
     */
    public boolean isPooled()
    {
        return false;
    }

    //
    // Internal state handling
    //
    /**
     * Close the <code>Statement</code> and notify the
     * connection
     *
     * @param notify
     * <code>true</code> if the connection is to be notified
     * @exception SQLException
     * If <code>close()</code> failed
     */
    protected void close( boolean notify ) throws SQLException
    {
        if( TRACE.bePath() )
            TRACE.entering( "close()" );
        try
        {
            // Closing twice is a no-op: only an open handle releases resources and notifies the
            // connection.
            if( handleState != ResourceHandle.HandleState.OPEN )
                return;

            // The connection is told first, so it drops this statement from its bookkeeping even
            // if closing the physical statements below throws.
            if( notify )
                commonConnection.statementClosed( this );

            // Free any underlying ResultSet
            closeResultSet();

            // The nested finally makes sure the native statement is closed even when closing the
            // buffered statement fails.
            try
            {
                if( wrappedBufStmt != null )
                    wrappedBufStmt.close();
            }
            finally
            {
                if( wrappedDbStmt != null )
                {
                    wrappedDbStmt.close();
                }
            }
        }
        finally
        {
            // invalidate only while the connection context is still valid
            if( handleState == ResourceHandle.HandleState.OPEN
                    && connectionContext.isValid() )
            {
                super.invalidate();
                wrappedStmt = null;
                sql = null;
                handleState = ResourceHandle.HandleState.CLOSED;
            }
            if( TRACE.bePath() )
                TRACE.exiting();
        }
    }

    /**
     * Invalidate this virtual Statement
     */
    protected final void invalidate()
    {
        wrappedStmt = null;
    }

    //
    // Execution
    //
    /**
     * Executes an SQL statement
     *
     * @param tree
     * An internal representation of an SQL statement
     *
     * @return <code>true</code> if the statement was a query.
     *
     * @exception SQLException
     * If an error occurs
     */
    private final boolean execute( SQLStatement tree, TraceContext traceContext )
            throws SQLException
    {
        // Only GeneralSelectStatement trees are run as queries; every other tree goes through
        // executeUpdate, which rejects unsupported types.
        if( tree instanceof GeneralSelectStatement )
        {
            executeQuery( tree, traceContext );
            return true;
        }
        else
        {
            executeUpdate( tree, traceContext );
            return false;
        }
    }

    /**
     * Executes an SQL query statement
     *
     * @param tree
     * An internal representation of an SQL query statement
     *
     * @return A <code>ResultSet</code> object.
     *
     * @exception SQLException
     * If an error occurs
     */
    private ResultSet executeQuery( SQLStatement tree, TraceContext traceContext )
            throws SQLException
    {
        String methodName = "executeQuery()";
        StatisticsRecord statsRecord = null;
        if( TRACE.bePath() )
            TRACE.entering( "executeQuery()" );
        try
        {
            statsRecord = DatabaseStatisticsManager.startStatistics( connectionContext.getConnectionName() );
            lastExecutionTime = System.currentTimeMillis();
            // STATE_EXECUTING marks a running execution; the finally block always resets it to
            // STATE_USED, also when the execution throws.
            state = STATE_EXECUTING;

            // Initialize the updateCount
            updateCount = -1;

            // Turn off the previous ResultSet
            closeResultSet();

            // Get the type of the statement
            int stmtType = tree.getStatementType();

            // Only SELECT and SELECT_FOR_UPDATE are accepted here; every other statement type is
            // rejected before any physical statement is touched.
            switch( stmtType )
            {
                case SQLStatement.SELECT:
                    break;

                // SELECT ... FOR UPDATE is not allowed in auto-commit mode
                case SQLStatement.SELECT_FOR_UPDATE:
                    // SELECT_FOR_UPDATE is rejected in auto-commit mode, as the existing comment
                    // above it states.
                    if( commonConnection.getAutoCommit() )
                        throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.jdbc.common_1102" );
                    break;

                default:
                    throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.jdbc.common_1103",
                            tree.getStatementTypeName(), "executeQuery()" );
            }

            // This cast cannot fail for the accepted types, and execute() only routes
            // GeneralSelectStatement trees here.
            GeneralSelectStatement selectStmt = (GeneralSelectStatement) tree;

            // Must run before the SQL string is built and executed, because it chooses between a
            // buffered statement and the native one and records the transaction state.
            setWrappedStmt( tree );

            // Prepare the underlying ResultSet-to-be
            sql = tree.toSqlString( connectionContext.getVendorID() );

            ResultSet basicResultSet = null;

            // The running physical statement is published only for the duration of the call and
            // cleared in finally, so it never points at a finished execution.
            setCurrentPhysicalStatement( wrappedStmt );
            try
            {
                basicResultSet = wrappedStmt.executeQuery( sql, traceContext );
            }
            finally
            {
                setCurrentPhysicalStatement( null );
            }

            // Gather table statistics for the queried tables if switched on.
            String[] queriedTables = null;
            // Table statistics are only gathered when switched on; queriedTables stays null
            // otherwise and is passed as null to the result set.
            if( TableStatisticsManager.getInstance().isSwitchedOn() )
            {
                queriedTables = getQueriedTables( selectStmt );
                if( queriedTables != null )
                    gatherTableStatsForQuery( queriedTables );
            }

            ResultDescriptor[] rsColumns = selectStmt.getResultSetColumns();

            CommonResultSetMetaData md = new CommonResultSetMetaData(
                    rsColumns, selectStmt.getColumnMap() );

            // SELECT_FOR_UPDATE gets a result set for update, every other accepted type a plain
            // one; both share the same metadata built from the select tree.
            resultSet = (stmtType == SQLStatement.SELECT_FOR_UPDATE)
                    ? new CommonResultSetForUpdate(
                            this, basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables )
                    : new CommonResultSet(
                            this, basicResultSet, md, selectStmt.isSelectAsterisk(), queriedTables );
        }
        finally
        {
            state = STATE_USED;
            // Statistics are recorded even for a failed execution; sql may then still hold the
            // text of an earlier execution or be null.
            if( statsRecord != null )
                DatabaseStatisticsManager.recordExecuteQuery( sql, statsRecord );
            if( TRACE.bePath() )
                TRACE.exiting();
        }
        return resultSet;
    }

    /**
     * Executes an SQL DDL or DML statement
     *
     * @param tree
     * An internal representation of an SQL DDL or DML statement
     *
     * @return The update count reported by the underlying statement
     *
     * @exception SQLException
     * If an error occurs
     */
    private int executeUpdate( SQLStatement tree, TraceContext traceContext )
            throws SQLException
    {
        String methodName = "executeUpdate()";
        StatisticsRecord statsRecord = null;
        if( TRACE.bePath() )
            TRACE.entering( "executeUpdate()" );
        try
        {
            statsRecord = DatabaseStatisticsManager.startStatistics( connectionContext.getConnectionName() );
            lastExecutionTime = System.currentTimeMillis();
            state = STATE_EXECUTING;

            // Turn off the current ResultSet
            closeResultSet();

            // Initialize the update count
            updateCount = -1;

            // Get the type of the statement
            int stmtType = tree.getStatementType();

            // Only INSERT, UPDATE and DELETE are executed as updates; anything else is rejected
            // with the same message key as in executeQuery.
            switch( stmtType )
            {
                case SQLStatement.INSERT:
                case SQLStatement.UPDATE:
                case SQLStatement.DELETE:

                    setWrappedStmt( tree );

                    // Determine the buffered base table and execute the statement.
                    String bufferedBaseTable = AbstractCommonStatement
                            .getBaseTableForView( (commonConnection.getPooledConnection()).getCatalogReader(), tree, true );

                    sql = tree.toSqlString( connectionContext.getVendorID() );

                    setCurrentPhysicalStatement( wrappedStmt );
                    try
                    {
                        updateCount = wrappedStmt.executeUpdate( sql, traceContext );
                    }
                    finally
                    {
                        setCurrentPhysicalStatement( null );
                    }

                    // Invalidate the table buffer if rows may have changed
                    if( bufferedBaseTable != null && updateCount != 0 )
                        commonConnection.getPooledConnection()
                                .getStatementManager().invalidateBufferedBaseTable( 
                                 commonConnection.getPooledConnection(), bufferedBaseTable );

                    if( TableStatisticsManager.getInstance().isSwitchedOn() )
                        gatherTableStatsForDML( stmtType, getModifiedTable( tree ), updateCount );

                    break;

                default:
                    throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.jdbc.common_1103",
                            tree.getStatementTypeName(), "executeUpdate()" );
            }
        }
        finally
        {
            state = STATE_USED;
            // A negative update count, such as the initial -1 after a failure, is recorded as 0.
            if( statsRecord != null )
                DatabaseStatisticsManager.recordExecuteUpdate( sql, updateCount > 0 ? updateCount : 0, statsRecord );
            if( TRACE.bePath() )
                TRACE.exiting();
        }
        return updateCount;
    }

    private void setWrappedStmt( SQLStatement tree ) throws SQLException
    {
        // The statement manager may return a buffered statement; it is then remembered as
        // wrappedBufStmt and receives maxRows, otherwise the lazily created native statement is
        // used.
        wrappedStmt = (ExtendedStatement) 
                (commonConnection.getPooledConnection()).getStatementManager().
                checkStatement( commonConnection.getPooledConnection(),
                                nativeConnection, tree, wrappedBufStmt, this );
        if( wrappedStmt != null )
        {
            wrappedBufStmt = wrappedStmt;
            if( maxRows > 0 )
                wrappedBufStmt.setMaxRows( maxRows );
            (commonConnection.getPooledConnection()).setTransactionState( tree.getStatementType(), -1 );
        }
        else
            wrappedStmt = getDbStmt( tree.getStatementType() );
    }

    
    @Override
    public boolean isClosed() throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "isClosed()" );
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        validate();
        
        throw Syslog.createUnsupportedMethodError( this, "isPoolable()" );
    }

    @Override
    public void setPoolable( boolean poolable ) throws SQLException
    {
        validate();

        throw Syslog.createUnsupportedMethodError( this, "setPoolable(boolean)" );
    }

    @Override
    public boolean isWrapperFor( Class<?> iface ) throws SQLException
    {
        validate();
        
        throw Syslog.createUnsupportedMethodError( this, "isWrapperFor(Class<?>)" );
    }

    @Override
    public <T> T unwrap( Class<T> iface ) throws SQLException
    {
        validate();
        
        throw Syslog.createUnsupportedMethodError( this, "unwrap(Class<T>)" );
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new UnsupportedOperationException( "Method isCloseOnCompletion() is not supported" );
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
        throw new UnsupportedOperationException( "Method closeOnCompletion() is not supported" );
    }
}
