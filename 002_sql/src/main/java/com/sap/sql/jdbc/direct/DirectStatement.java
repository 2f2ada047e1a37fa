/*
 * Wraps a vendor JDBC Statement, forwarding each call to it and routing failures through
 * processSQLException, which logs them with Syslog (except duplicate-key errors) and lets the
 * owning DirectConnection analyze them before the caller rethrows. Most operations call validate
 * first, so use after close fails with a logged error. The executing methods close the current
 * DirectResultSet wrapper before running new SQL, so the statement tracks at most one wrapper.
 * They also record the SQL text, a start time and an executing state, which the MonitoredStatement
 * getters expose. close and clear both end in the closed state and, while the connection context
 * is valid, drop the references to the connection and vendor statement; only close also closes the
 * vendor statement and can notify the connection.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * <CODE>DirectStatement</CODE> provides the same functionality as in the included
 * JDBC driver. However, all functions which create an exception
 * (<CODE>SQLException</CODE>) forward a corresponding Errorcode to the <CODE>Syslog</CODE>
 * class.
 */
public class DirectStatement implements Statement, MonitoredStatement
{

    /**
     * Trace location; each bePath() check below keeps the entry and exit messages, including the
     * string concatenation of SQL text or arguments, from being built when path tracing is off.
     */
    private static final Location TRACE =
        Location.getLocation(DirectStatement.class);

    /**
     * Owning connection, used for result-set wrappers, exception analysis and close notification;
     * invalidate sets it to null.
     */
    protected DirectConnection directConn;
    /**
     * The driver statement that does the real work; invalidate sets it to null once the statement
     * is closed.
     */
    protected Statement vendorStmt;
    /**
     * Last SQL text passed to execute, executeQuery, executeUpdate or addBatch; getSql returns it
     * and execution errors are logged with it.
     */
    protected String sql;

    /**
     * Once true it is never reset: validate rejects later calls, and getWarnings and clearWarnings
     * become no-ops.
     */
    protected boolean isClosed = false;
    /**
     * Wrapper around the vendor's current result set, or null; closeResultSet closes and clears it
     * before each new execution.
     */
    protected DirectResultSet resultSet = null;
    
    // 2 = not executing, 3 = executing
    protected int state = 2;
    /**
     * Wall-clock milliseconds at the start of the latest execute call; stays 0 until the first
     * one.
     */
    protected long lastExecutionTime = 0;
    /**
     * Fixed at construction, so monitoring can tell how long the statement has existed.
     */
    protected final long creationTime = System.currentTimeMillis();

    /**
     * Number of statements added since the last clearBatch or executeBatch, both of which reset it
     * to 0.
     */
    private int nrBatch = 0;

    /**
     * Package-private; the connection builds this wrapper around a vendor statement it already
     * holds.
     */
    DirectStatement(DirectConnection directConn, Statement vendorStmt) {
        this.vendorStmt = vendorStmt;
        this.directConn = directConn;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("executeQuery()");
        }
		// The timestamp and state are set before validate, so even a call on a closed statement
		// updates them; the finally block sets state back to 2 whether the call succeeds or
		// throws.
		lastExecutionTime = System.currentTimeMillis();
		state = 3;
        try {
            validate();
            this.sql = sql;
            try {
                // The old wrapper is closed and forgotten first, so if the vendor query then
                // fails, resultSet stays null instead of pointing at the previous result.
                closeResultSet();
                ResultSet nrs = vendorStmt.executeQuery(sql);
                resultSet = new DirectResultSet(directConn, this, nrs);
            } catch (SQLException e) {
                // Passing the SQL text lets the log entry show which statement failed.
                throw processSQLException(
                    e,
                    true,
                    MethodNameConstants.DST_EXECUTEQUERY,
                    sql);
            }
        } finally {
			state = 2;
            if (TRACE.bePath()) {
                TRACE.exiting(resultSet);
            }
        }
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        // Stays 0 if the update fails, and the exit trace then reports 0.
        int rowCnt = 0;
        if (TRACE.bePath()) {
            TRACE.entering("executeUpdate(" + sql + ")");
        }
		lastExecutionTime = System.currentTimeMillis();
		state = 3;
        // Unlike executeQuery, the SQL text is recorded before validate, so it is kept even when
        // the statement turns out to be closed.
        this.sql = sql;
        try {
            validate();
            try {
                closeResultSet();
                rowCnt = vendorStmt.executeUpdate(sql);
            } catch (SQLException e) {
                throw processSQLException(
                    e,
                    true,
                    MethodNameConstants.DST_EXECUTEUPDATE,
                    sql);
            }
        } finally {
			state = 2;
            if (TRACE.bePath()) {
                TRACE.exiting(new Integer(rowCnt));
            }
        }
        return rowCnt;
    }

    public void close() throws SQLException {
        // The public close notifies the owning connection; close(false) skips that notification.
        close(true);
    }

    public int getMaxFieldSize() throws SQLException {
        // Getters call validate outside the try, so a closed statement throws the validate error
        // directly without another pass through processSQLException.
        validate();
        try {
            return vendorStmt.getMaxFieldSize();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setMaxFieldSize(int max) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setMaxFieldSize(" + max + ")");
        }
        try {
            // Setters call validate inside the try, so the exit trace is still written when the
            // statement is closed.
            validate();
            try {
                vendorStmt.setMaxFieldSize(max);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int getMaxRows() throws SQLException {
        validate();
        try {
            return vendorStmt.getMaxRows();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setMaxRows(int max) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setMaxRows(" + max + ")");
        }
        try {
            validate();
            try {
                vendorStmt.setMaxRows(max);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setEscapeProcessing(" + enable + ")");
        }
        try {
            validate();
            try {
                vendorStmt.setEscapeProcessing(enable);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int getQueryTimeout() throws SQLException {
        validate();
        try {
            return vendorStmt.getQueryTimeout();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setQueryTimeout(" + seconds + ")");
        }
        try {
            validate();
            try {
                vendorStmt.setQueryTimeout(seconds);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void cancel() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("cancel()");
        }
        try {
            // Validated like the setters, so cancel on a closed statement throws instead of being
            // ignored.
            validate();
            try {
                vendorStmt.cancel();
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public SQLWarning getWarnings() throws SQLException {
        // A closed statement returns null here instead of throwing, so warnings can be queried
        // after close without an exception.
        if (isClosed)
            return null;
        try {
            return vendorStmt.getWarnings();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void clearWarnings() throws SQLException {
        // A no-op on a closed statement, matching getWarnings.
        if (isClosed)
            return;
        try {
            vendorStmt.clearWarnings();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setCursorName(String name) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setCursorName( String )", new Object[] { name });
        }
        try {
            validate();
            try {
                vendorStmt.setCursorName(name);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public boolean execute(String sql) throws SQLException {
        boolean success = false;
        if (TRACE.bePath()) {
            TRACE.entering("execute(" + sql + ")");
        }
		lastExecutionTime = System.currentTimeMillis();
		state = 3;
        try {
            validate();
            this.sql = sql;
            try {
                closeResultSet();
                // true means the first result is a result set, fetched through getResultSet; false
                // means an update count or no result.
                success = vendorStmt.execute(sql);
            } catch (SQLException e) {
                throw processSQLException(e, true, MethodNameConstants.DST_EXECUTE, sql);
            }
        } finally {
			state = 2;
            if (TRACE.bePath()) {
                TRACE.exiting(new Boolean(success));
            }
        }
        return success;
    }

    public ResultSet getResultSet() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getResultSet()");
        }
        try {
            validate();
            // Repeated calls return the same wrapper until closeResultSet drops it, so each vendor
            // result set is wrapped only once.
            if (resultSet != null) {
                return resultSet;
            }
            try {
                ResultSet nrs;
                // A null vendor result (an update count or no more results) leaves resultSet null,
                // and null is returned.
                if ((nrs = vendorStmt.getResultSet()) != null) {
                    resultSet = new DirectResultSet(directConn, this, nrs);
                }
            } catch (SQLException e) {
                throw processSQLException(
                    e,
                    true,
                    MethodNameConstants.DST_GETRESULTSET,
                    sql);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(resultSet);
            }
        }
        return resultSet;
    }

    public int getUpdateCount() throws SQLException {
        validate();
        try {
            return vendorStmt.getUpdateCount();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public boolean getMoreResults() throws SQLException {
        validate();
        try {
            // The wrapper is closed before the vendor advances, so the next getResultSet wraps the
            // new current result instead of returning the old wrapper.
            closeResultSet();
            return vendorStmt.getMoreResults();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setFetchDirection(int direction) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setFetchDirection()");
        }
        try {
            validate();
            try {
                vendorStmt.setFetchDirection(direction);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int getFetchDirection() throws SQLException {
        validate();
        try {
            return vendorStmt.getFetchDirection();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setFetchSize(" + rows + ")");
        }
        try {
            validate();
            try {
                vendorStmt.setFetchSize(rows);
            } catch (SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int getFetchSize() throws SQLException {
        validate();
        try {
            return vendorStmt.getFetchSize();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public int getResultSetConcurrency() throws SQLException {
        validate();
        try {
            return vendorStmt.getResultSetConcurrency();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public int getResultSetType() throws SQLException {
        validate();
        try {
            return vendorStmt.getResultSetType();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void addBatch(String sql) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("addBatch(" + sql + ")");
        }
        try {
            validate();
            // The SQL text and count are recorded before the vendor call, so they include a
            // statement the vendor then rejects.
            this.sql = sql;
            nrBatch++;
            try {
                vendorStmt.addBatch(sql);
            } catch (SQLException e) {
                throw processSQLException(e, true, MethodNameConstants.DST_ADDBATCH, sql);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void clearBatch() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("clearBatch()");
        }
        try {
            validate();
            // The count is reset before the vendor call, so it is 0 even if the vendor clearBatch
            // fails.
            nrBatch = 0;
            try {
                vendorStmt.clearBatch();
            } catch (SQLException e) {
                throw processSQLException(
                    e,
                    true,
                    MethodNameConstants.DST_CLEARBATCH,
                    null);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int[] executeBatch() throws SQLException {
        int[] updateCounts = null;
        if (TRACE.bePath()) {
            TRACE.entering("executeBatch()");
        }
		lastExecutionTime = System.currentTimeMillis();
		state = 3;
        try {
            validate();
            try {
                closeResultSet();
                // Stays null when the batch fails, and the exit trace reports null.
                updateCounts = vendorStmt.executeBatch();
            } catch (SQLException e) {
                throw processSQLException(
                    e,
                    true,
                    MethodNameConstants.DST_EXECUTEBATCH,
                    null);
            }
        } finally {
			state = 2;
            // Reset in finally, so a failed batch also leaves the count at 0.
            nrBatch = 0;
            if (TRACE.bePath()) {
                TRACE.exiting(updateCounts);
            }
        }
        return updateCounts;
    }

    public Connection getConnection() throws SQLException {
        validate();
        // Always throws an unsupported-method error; a closed statement gets the closed-statement
        // error from validate instead.
        throw Syslog.createUnsupportedMethodError(this, "getConnection()");
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        // These overloads drop the current wrapper and then delegate straight to the vendor
        // statement, so vendor exceptions reach the caller as thrown.
        closeResultSet();
        return vendorStmt.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        closeResultSet();
        return vendorStmt.execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        closeResultSet();
        return vendorStmt.execute(sql, columnNames);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        closeResultSet();
        return vendorStmt.executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        closeResultSet();
        return vendorStmt.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        closeResultSet();
        return vendorStmt.executeUpdate(sql, columnNames);
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        // Returns the vendor result set itself, not a DirectResultSet wrapper, and does not store
        // it in resultSet.
        return vendorStmt.getGeneratedKeys();
    }

    public boolean getMoreResults(int current) throws SQLException {
        return vendorStmt.getMoreResults(current);
    }

    public int getResultSetHoldability() throws SQLException {
        return vendorStmt.getResultSetHoldability();
    }

    public String getDbIdForTrace() {
        return directConn.getDbIdForTrace();
    }

    public String getSql() {
        return sql;
    }
    
    public int getState() {
        return state;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastExecutionTime() {
        return lastExecutionTime;
    }

    public boolean isPooled() {
        return false;
    }

    protected void validate() throws SQLException {
        if (isClosed) {
            // The closed-statement error is built and logged by Syslog, with this statement as the
            // message argument; an open statement passes silently.
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0005", new Object[] { this });
        }
    }

    /**
     * Drops the references to the connection, vendor statement and SQL text; both callers mark the
     * statement closed at the same time, so validate rejects later calls.
     */
    protected void invalidate() {
        directConn = null;
        vendorStmt = null;
        sql = null;
    }

    /* methods for exception processing */
    protected SQLException processSQLException(
        SQLException e,
        boolean trace,
        String methodName,
        String sql) {
        // directConn must still be set here; close calls this from its catch block, which runs
        // before the finally that may invalidate.
        ConnectionContext ctx = directConn.getConnectionContext();
        SQLException ex = e;
		// Duplicate-key errors are not logged, so ex stays the original exception, but every
		// exception still goes to analyzeSQLException below.
		if (!CoreServices.isDuplicateKeyException(directConn, e)) {
		    ex = Syslog.logSQLException(this, e, ctx.getConnectionID(), sql);
		}
        directConn.analyzeSQLException(e);
        return ex;
    }

    protected SQLException processSQLException(SQLException e) {
        // Short form for getters and setters, logging no SQL text.
        return processSQLException(e, false, null, null);
    }

    protected SQLException processSQLException(
        SQLException e,
        boolean trace,
        String sql) {
        return processSQLException(e, trace, null, sql);
    }

    protected void closeResultSet() {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                // A close failure is logged and analyzed but not rethrown, so the caller goes on
                // to run its new SQL; resultSet is cleared either way.
                processSQLException(ex, false, MethodNameConstants.DST_CLOSE);
            }
            resultSet = null;
        }
    }

    void close(boolean notify) throws SQLException {
        String methodName = MethodNameConstants.DST_CLOSE;
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            // A second close returns here; the finally still runs, but since isClosed is already
            // true it skips invalidate.
            if (isClosed)
                return;
            if (notify) {
                // With notify false, the owning connection is not told about the close.
                directConn.statementClosed(this);
            }
            closeResultSet();
            vendorStmt.close();
        } catch (SQLException e) {
            // The catch runs before the finally, so the exception is processed while directConn is
            // still set.
            throw processSQLException(e, true, methodName, null);
        } finally {
            if (!isClosed) {
                // References are dropped only while the connection context is valid; otherwise
                // they are kept, but the statement is marked closed either way.
                if (directConn.getConnectionContext().isValid()) {
                    invalidate();
                }
            }
            isClosed = true;
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Marks the statement closed without closing the vendor statement or notifying the connection;
     * the result-set wrapper gets clear() instead of close().
     */
    void clear() {
		if (TRACE.bePath()) {
		    TRACE.entering("clear()");
		}
		try {
		    if (isClosed)
		        return;
		    
		    if (resultSet != null) {
		        resultSet.clear();
		        resultSet = null;        
		    }
		    
		} finally {
		    if (!isClosed) {
                if (directConn.getConnectionContext().isValid()) {
                    invalidate();
                }
            }
            isClosed = true;
		    if (TRACE.bePath()) {
		        TRACE.exiting();
		    }
		}
    }

}
