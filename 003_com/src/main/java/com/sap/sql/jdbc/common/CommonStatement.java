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
 * The JDBC <code>Statement</code> class allows you to send static SQL
 * statements to the database.
 * <p>
 * Typically, a given <code>Statement</code> will either return a
 * <code>ResultSet</code> or a row count.
 *
 */
public class CommonStatement extends AbstractCommonStatement implements
    StatementManagerCommonStatement {

    /** Logging location */
    private static final Location TRACE = Location.getLocation(
        CommonStatement.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /** Associated native connection */
    private Connection nativeConnection;

	/** Current Statement */
    private ExtendedStatement wrappedStmt = null ;

    /** Current SQL String */
    private String sql = null;
    
    /** State of the statement (2 = idle, 3 = processing) */
    private int state = 2;

    /** Last execution time of Statement. Initialized to 0 */
    private long lastExecutionTime = 0;

    /** Creation time of Statement. */
    private final long creationTime = System.currentTimeMillis();

    /**
     * Creates a new <code>Statement</code> instance.
     *
     * @param commonConnection
     *            <code>CommonConnectionImpl</code> instance.
     * @param nativeConnection
     *            <code>Connection</code> instance.
     */
    public CommonStatement(CommonConnectionImpl commonConnection,
        Connection nativeConnection) {

        super(commonConnection);

        this.nativeConnection = nativeConnection;
    }

    /**
     * Executes the given SQL statement, which returns a single
     * <code>ResultSet</code> object.
     *
     * @param sql
     *            an SQL statement to be sent to the database, typically a
     *            static SQL <code>SELECT</code> statement
     * @return a <code>ResultSet</code> object that contains the data produced
     *         by the given query; never <code>null</code>
     * @exception SQLException
     *                if a database access error occurs
     */
    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
    	this.validate();
        if (null == sql) {
            throw new SAPIllegalArgumentException(TRACE,
                "com.sap.exception.standard_0001",
                new Object[] { "sql" });
        }
        // Null was rejected above, so the parser always receives a string; a null trace context is
        // passed to the shared query path.
        return this.executeQuery(parseStatement(sql), null);
    }

    /**
     * Executes the given SQL statement, which may be an <code>INSERT</code>,
     * <code>UPDATE</code>, or <code>DELETE</code> statement.
     *
     * @param sql
     *            an SQL statement to be sent to the database, typically a
     *            static SQL <code>INSERT</code>, <code>UPDATE</code> or
     *            <code>DELETE</code> statement
     * @return the row count for the executed statement
     * @exception SQLException
     *                if a database access error occurs
     */
    @Override
    public int executeUpdate(String sql) throws SQLException {
    	this.validate();
        if (null == sql) {
            throw new SAPIllegalArgumentException(TRACE,
                "com.sap.exception.standard_0001",
                new Object[] { "sql" });
        }
        // The parsed tree goes to the private overload, which accepts only statement types 4, 8
        // and 16 and rejects everything else.
        return this.executeUpdate(parseStatement(sql), null);
    }

    /**
     * Executes the given SQL statement. The <code>execute</code> method
     * executes an SQL statement and indicates the form of the result. You must
     * then use the methods <code>getResultSet</code> or
     * <code>getUpdateCount</code> to retrieve the result.
     *
     * @param sql
     *            any SQL statement
     * @return <code>true</code> if the result is a <code>ResultSet</code>;
     *         <code>false</code> if it is an update count
     * @exception SQLException
     *                if a database access error occurs
     * @see #getResultSet
     * @see #getUpdateCount
     */
    @Override
    public boolean execute(String sql) throws SQLException {
    	this.validate();
        if (null == sql) {
            throw new SAPIllegalArgumentException(TRACE,
                "com.sap.exception.standard_0001",
                new Object[] { "sql" });
        }
        // Decides between query and update by the parsed tree's type, not by the SQL text.
        return this.execute(parseStatement(sql), null);
    }

    @Override
    public final ExtendedStatement getDbStmt(int stmtType) throws SQLException {

        // The database statement is created lazily on first use and then reused for later
        // executions until close.
        if (this.wrappedDbStmt == null) {
            this.wrappedDbStmt = (ExtendedStatement) this.nativeConnection
                .createStatement();
            // A maxRows of zero or less leaves the driver default of no limit in place.
            if (maxRows > 0) {
                this.wrappedDbStmt.setMaxRows(maxRows);
            }
        }

        // A negative type only fetches the statement; the transaction state of the pooled
        // connection is left unchanged.
        if (stmtType >= 0) {
            this.commonConnection.getPooledConnection().setTransactionState(
                stmtType, -1);
        }

        return this.wrappedDbStmt;
    }

    @Override
    public ExtendedPreparedStatement getDbPrepStmt() throws SQLException {
        throw  Syslog.createUnsupportedMethodError(this, "getDbPrepStmt()");
    }

    /**
     * Adds a single SQL command to the current list of commands for
     * this <code>Statement</code> object. Not supported.
     *
     * @param sql SQL command to be executed as a batch instruction
     */
    @Override
    public final void addBatch(String sql) throws SQLException {
    	this.validate();
        throw  Syslog.createUnsupportedMethodError(this, "addBatch(String)");
    }

    /**
     * Removes the list of commands associated with this <code>Statement</code>
     * object. Not supported.
     */
    @Override
    public final void clearBatch() throws SQLException {
    	this.validate();
        throw  Syslog.createUnsupportedMethodError(this, "clearBatch()");
    }

    /**
     * Submits a batch of commands to the database for execution. Not
     * supported.
     *
     * @return never returns normally
     */
    @Override
    public final int[] executeBatch() throws SQLException {
    	this.validate();
        throw  Syslog.createUnsupportedMethodError(this, "executeBatch()");
    }

    /**
     * Sets the designated parameter to the given <code>URL</code> value.
     * Not supported.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @throws SQLException
     *                if database access occurs
     */
    public final void setURL(int parameterIndex, URL x) throws SQLException {
    	this.validate();
        throw  Syslog.createUnsupportedMethodError(this, "setURL()");
    }

    /**
     *
     * @see com.sap.sql.control.StatementManagerCommonStatement#getState()
     */
    @Override
    public int getState() {
        return this.state;
    }

    /**
     * @see com.sap.sql.control.StatementManagerCommonStatement#getCreationTime()
     */
    @Override
    public long getCreationTime() {
        return this.creationTime;
    }

    /**
     * @see com.sap.sql.control.StatementManagerCommonStatement#getLastExecutionTime()
     */
    @Override
    public long getLastExecutionTime() {
        return this.lastExecutionTime;
    }

    /**
     * @see com.sap.sql.control.StatementManagerCommonStatement#getSql()
     */
    @Override
    public String getSql() {
        return this.sql;
    }

    /**
     * Tells whether this statement is pooled.
     * <br>
     * <b>Note: </b>Always return <code>false</code>.
     */
    @Override
    public boolean isPooled() {
        return false;
    }

    @Override
    protected void close(boolean notify) throws SQLException {

        if (TRACE.bePath()) TRACE.entering("close()");

        try {
            // Closing twice is a no-op: once the handle is no longer OPEN, nothing is notified or
            // closed again.
            if (this.handleState != ResourceHandle.HandleState.OPEN) {
                return;
            }

            // Notifying the connection first lets it drop this statement from its open set even if
            // closing the wrapped statements throws.
            if (notify) {
                this.commonConnection.statementClosed(this);
            }

            closeResultSet();

            // The nested finally makes sure the database statement is closed even when closing the
            // buffered statement fails.
            try {
                if (this.wrappedBufStmt != null) {
                    this.wrappedBufStmt.close();
                }
            } finally {
                if (this.wrappedDbStmt != null) {
                    this.wrappedDbStmt.close();
                }
            }

        } finally {
            // The state reset happens only while the handle is still OPEN and the connection
            // context is valid, so a failed close on an invalid context leaves the handle OPEN.
            if ((this.handleState == ResourceHandle.HandleState.OPEN)
                && connectionContext.isValid()) {
                super.invalidate();
                this.wrappedStmt = null;
                this.sql = null;

                this.setHandleStateInternally(ResourceHandle.HandleState.CLOSED);
            }
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    @Override
    protected final void invalidate() {
        // Only the current statement reference is dropped; the buffered and database statements
        // stay open for later reuse.
        this.wrappedStmt = null;
    }

    /*
     * Executes the parsed statement as a query or as an update. Returns
     * true if it was a query.
     */
    private final boolean execute(SQLStatement tree, TraceContext context)
        throws SQLException {

        // Every other tree type is sent to executeUpdate, which rejects anything that is not type
        // 4, 8 or 16.
        if (tree instanceof GeneralSelectStatement) {
            this.executeQuery(tree, context);
            return true;
        }

        this.executeUpdate(tree, context);
        return false;
    }

    /*
     * Executes a query, either on a buffered statement or on the database.
     * Returns the <code>ResultSet</code>.
     */
    private ResultSet executeQuery(SQLStatement tree, TraceContext context)
        throws SQLException {
        String methodName = "executeQuery()";
        StatisticsRecord statsRecord = null;
        
        if (TRACE.bePath())
            TRACE.entering("executeQuery()");

        try {
            statsRecord = DatabaseStatisticsManager.startStatistics(
                    this.connectionContext.getConnectionName());
            
            // The timestamp and the "processing" state are set before any work starts, so the
            // statement manager sees this statement as busy during execution.
            this.lastExecutionTime = System.currentTimeMillis();
            this.state = 3;
            // Per JDBC, an update count of -1 means the current result is not an update count.
            this.updateCount = -1;

            // A previous result set is closed before the new query runs, so at most one result set
            // is open per statement.
            this.closeResultSet();
            
            int stmtType = tree.getStatementType() ;

            switch (stmtType) {
                // Type 2 is a plain query and needs no extra check.
                case SQLStatement.SELECT:
                    break;
    
                case SQLStatement.SELECT_FOR_UPDATE:
                    // SELECT FOR UPDATE requires a transaction
                    if (this.commonConnection.getAutoCommit()) {
                        throw Syslog.createAndLogOpenSQLException(this,
                            "com.sap.sql.jdbc.common_1102");
                    }
                    break;
    
                default:
                    throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1103",
                        tree.getStatementTypeName(), methodName);
            }
    
            // The cast is safe because types 2 and 32 were the only ones allowed through the
            // switch.
            GeneralSelectStatement selectStmt = (GeneralSelectStatement)tree;
    
            // The wrapped statement must be chosen before the SQL string is built and run, because
            // it decides between the buffer and the database.
            this.setWrappedStmt(tree);
    
            // Compute SQL-String
            this.sql = tree.toSqlString(connectionContext.getVendorID());
    
            java.sql.ResultSet basicResultSet = null;
    
            // The physical statement is registered only during the database call and is always
            // cleared afterwards, even if the call throws.
            setCurrentPhysicalStatement(this.wrappedStmt);
    
            try {
                basicResultSet = this.wrappedStmt.executeQuery(this.sql, context);
            } finally {
                setCurrentPhysicalStatement(null);
            }
    
            String[] queriedTables = null;
            // Queried tables are worked out only while table statistics are switched on; otherwise
            // null is passed to the result set.
            if (TableStatisticsManager.getInstance().isSwitchedOn()) {
                queriedTables = getQueriedTables(selectStmt);
                if (queriedTables != null) {
                    gatherTableStatsForQuery(queriedTables);
                }
            }
    
            ResultDescriptor[] rsColumns =  selectStmt.getResultSetColumns();
            CommonResultSetMetaData md =
                new CommonResultSetMetaData(rsColumns, selectStmt.getColumnMap());
    
            // Type 32, select for update, gets the updatable result set variant.
            this.resultSet = (
                    stmtType == SQLStatement.SELECT_FOR_UPDATE)
                    ? new CommonResultSetForUpdate(this, basicResultSet,
                            md, selectStmt.isSelectAsterisk(), queriedTables)
                    : new CommonResultSet(this, basicResultSet, md,
                            selectStmt.isSelectAsterisk(), queriedTables);
        } finally {
            // Runs on failure too, so the statement never stays in state 3 after an exception.
            this.state = 2;

            if (statsRecord != null) {
                // This.sql may still hold the previous statement's text if the failure came before
                // the SQL string was rebuilt.
                DatabaseStatisticsManager.recordExecuteQuery(this.sql,
                        statsRecord);
            }

            if (TRACE.bePath())
                TRACE.exiting();
        }

        return this.resultSet;
    }

    /*
     * Executes SQL statements <code>INSERT</code>, <code>UPDATE</code>,and
     * <code>DELETE</code>.
     */
    private int executeUpdate(SQLStatement tree, TraceContext context)
        throws SQLException {
        String methodName = "executeUpdate()";

        StatisticsRecord statsRecord = null;
        
        if (TRACE.bePath())
            TRACE.entering("executeUpdate()");

        try {
            statsRecord = DatabaseStatisticsManager.startStatistics(
                    this.connectionContext.getConnectionName());
            this.lastExecutionTime = System.currentTimeMillis();
            this.state = 3;
    
            this.closeResultSet();
            // The count is reset after the result set is closed, so a failed update never reports
            // a stale count.
            this.updateCount = -1;
    
            int stmtType =  tree.getStatementType();
    
            switch (stmtType) {
                case SQLStatement.INSERT:
                case SQLStatement.UPDATE:
                case SQLStatement.DELETE:
    
                    setWrappedStmt(tree);
    
                    // Looked up before execution; a non-null value names a buffered base table
                    // whose cached data this statement may change.
                    String bufferedBaseTable =
                        AbstractCommonStatement.getBaseTableForView(
                                this.commonConnection.getPooledConnection().getCatalogReader(), tree, true);
                    // Compute SQL-String
                    this.sql = tree.toSqlString(connectionContext.getVendorID());
                    
                    setCurrentPhysicalStatement(this.wrappedStmt);
                    try {
                        this.updateCount = this.wrappedStmt.executeUpdate(this.sql, context);
                    } finally {
                        setCurrentPhysicalStatement(null);
                    }
    
                    // The buffer is invalidated only when rows were actually changed, so a count
                    // of 0 keeps it intact.
                    if (bufferedBaseTable != null && this.updateCount != 0) {
    
                        this.commonConnection.getPooledConnection()
                            .getStatementManager().invalidateBufferedBaseTable(
                                this.commonConnection.getPooledConnection(),
                                bufferedBaseTable);
                    }
                    if (TableStatisticsManager.getInstance().isSwitchedOn()) {
                        gatherTableStatsForDML(stmtType, getModifiedTable(tree),
                                this.updateCount);
                    }
                    break;
    
                default:
                    throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1103",
                        tree.getStatementTypeName(), methodName);
            }
        } finally {
            this.state = 2;
            
            if (statsRecord != null) {
                DatabaseStatisticsManager.recordExecuteUpdate(this.sql,
                        (this.updateCount > 0) ? this.updateCount : 0,
                        statsRecord);
            }
            
            if (TRACE.bePath())
                TRACE.exiting();
        }

        return this.updateCount;
    }

    private void setWrappedStmt(SQLStatement tree) throws SQLException {

        // The statement manager returns a buffered statement on a hit and null on a miss; the
        // current buffered statement is passed in so it can be reused.
        this.wrappedStmt =
            (ExtendedStatement)this.commonConnection.getPooledConnection()
                .getStatementManager().checkStatement(
                    this.commonConnection.getPooledConnection(),
                    this.nativeConnection, tree, this.wrappedBufStmt, this);
        
        // A non-null statement from the statement manager is a buffer hit
        if (this.wrappedStmt != null) {
            // Buffer Hit
            this.wrappedBufStmt = this.wrappedStmt;
            // The buffered statement may be shared, so the row limit is applied to it on every
            // hit.
            if (maxRows > 0) {
                this.wrappedBufStmt.setMaxRows(maxRows);
            }
            // On a buffer hit, getDbStmt is skipped, so the transaction state has to be updated
            // here instead.
            this.commonConnection.getPooledConnection()
                .setTransactionState(tree.getStatementType(), -1);
        } else {
            // Buffer Miss
            this.wrappedStmt = getDbStmt(tree.getStatementType());
        }
    }

    /*
     * @see java.sql.Statement#isClosed()
     */
    @Override
    public boolean isClosed() throws SQLException {
    	this.validate();
        throw Syslog.createUnsupportedMethodError(this, "isClosed()");
    }
    
    /*
     * @see java.sql.Statement#isPoolable()
     */
    @Override
    public boolean isPoolable() throws SQLException {
    	this.validate();
        throw Syslog.createUnsupportedMethodError(this, "isPoolable()");
    }
    
    /*
     * @see java.sql.Statement#setPoolable(boolean)
     */
    @Override
    public void setPoolable(boolean poolable) throws SQLException {
    	this.validate();
        throw Syslog.createUnsupportedMethodError(this, "setPoolable(boolean)");
    }

    /*
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
    	this.validate();
        throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
    }

    /*
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
    	this.validate();
        throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
    }

    /*
     * @see java.sql.Statement#isCloseOnCompletion()
     */
    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        throw new UnsupportedOperationException(
                "Method isCloseOnCompletion() is not supported");
    }
    
    /*
     * @see java.sql.Statement#closeOnCompletion()
     */
    @Override
    public void closeOnCompletion() throws SQLException {
        throw new UnsupportedOperationException(
                "Method closeOnCompletion() is not supported");
    }
}
