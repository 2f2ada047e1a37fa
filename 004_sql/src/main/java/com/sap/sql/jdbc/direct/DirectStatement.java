/*
 * Wraps a vendor JDBC Statement so that each call first checks the closed state, optionally
 * records timing and SQL text in the SQL trace, and then forwards to the vendor driver. Execution
 * methods close any result set left from an earlier call before running. The returned vendor
 * result set is wrapped in a DirectResultSet and cached in resultSet, so repeated getResultSet
 * calls return the same wrapper until the next execution or getMoreResults. Failures pass through
 * processSQLException, which traces them, logs them and hands them to the owning connection for
 * analysis. After close, most methods throw, while the warning calls quietly return.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTracable;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.TracerFactory;
import com.sap.tc.logging.Location;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DirectStatement implements ExtendedStatement, SQLTracable, MonitoredStatement {
    /**
     * Path-trace location; every method checks bePath before calling entering or exiting, so
     * argument strings such as "setMaxRows(" + max + ")" are only built when path tracing is
     * enabled.
     */
    private final static Location TRACE = Location.getLocation(com.sap.sql.jdbc.direct.DirectStatement.class);
    /**
     * Owning connection, used for the connection context, for exception analysis and for
     * deregistering on close; invalidate sets it to null.
     */
    protected DirectConnection  directConn;
    protected Statement         vendorStmt;
    /**
     * Created lazily by getSQLTracer and reused for every later traced call; invalidate drops it.
     */
    protected SQLTracer         trc;
    /**
     * Last SQL text given to an execute or addBatch method; getSQL returns it, and getResultSet
     * uses it as its trace parameter.
     */
    protected String            sql;
    /**
     * Becomes true in the finally block of close(boolean), even when the vendor close throws;
     * validate rejects every call while it is true.
     */
    protected boolean isClosed          = false;
    /**
     * Wrapper for the current vendor result set, or null when there is none; closeResultSet closes
     * and clears it before each execution.
     */
    ResultSet resultSet  = null;
    /**
     * Number of addBatch calls since the last clearBatch or executeBatch, reported to the SQL
     * trace as the "batchcalls" attribute.
     */
    private   int nrBatch      = 0;

    /**
     * The SQL tracer is not created here; getSQLTracer builds it on the first traced call.
     */
    DirectStatement (DirectConnection aConnection, Statement aVendorStmt) {
        this.vendorStmt  = aVendorStmt;
        this.directConn = aConnection;
    }

    public java.sql.ResultSet executeQuery(String sql) throws java.sql.SQLException {
        return executeQuery(sql, null);
    }

    /**
     * The ctx argument is not read. A closed statement fails in validate before sql is replaced,
     * so getSQL keeps the earlier text.
     */
    public java.sql.ResultSet executeQuery(String sql, TraceContext ctx) throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("executeQuery()");
        }
        try {
            validate();
            this.sql = sql;
            try {
                // Closing the old wrapper before executing keeps at most one open wrapper per
                // statement; if the new query throws, resultSet stays null.
                closeResultSet();
                if (SQLTrace.isOn()) {
                    // This local variable hides the field, but getSQLTracer still stores the
                    // tracer in the field, so later calls reuse it.
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    // The timer stops only after the wrapper is built, so the traced time includes
                    // wrapper construction as well as the vendor query.
                    resultSet = new DirectResultSet(directConn, this, vendorStmt.executeQuery(sql));
                    trc.stopTimer();
                    // Tags the wrapper with an "rsid" identifier so trace entries for the result
                    // set can be tied to this statement.
                    trc.setId(resultSet, "rsid");
                    trc.trace("executeQuery(String sql)", sql);
                } else {
                    resultSet = new DirectResultSet(directConn, this, vendorStmt.executeQuery(sql));
                }
            } catch (SQLException e) {
                // Passing true writes the failure to the SQL trace with the statement text as
                // parameter before it is logged and rethrown.
                throw processSQLException(e, true, "executeQuery(String sql)", sql);
            }
        } finally {
            if (TRACE.bePath()) {
                // On failure this logs null, because resultSet was cleared before the query ran.
                TRACE.exiting(resultSet);
            }
        }
        return resultSet;
    }

    public int executeUpdate(String sql) throws java.sql.SQLException {
        return executeUpdate(sql, null);
    }

    public int executeUpdate(String sql, TraceContext ctx) throws java.sql.SQLException {
        int rowCnt = 0;
        if (TRACE.bePath()) {
            TRACE.entering("executeUpdate(" + sql + ")");
        }
        this.sql = sql;
        try {
            validate();
            try {
                closeResultSet();
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    rowCnt = vendorStmt.executeUpdate(sql);
                    trc.stopTimer();
                    // The row count is converted to a string and traced as the call's result.
                    trc.trace("executeUpdate(String sql)", sql, "" + rowCnt);
                } else {
                    rowCnt = vendorStmt.executeUpdate(sql);
                }
            } catch (SQLException e) {
                throw processSQLException(e, true, "executeUpdate(String sql)", sql);
            }
        } finally {
            if (TRACE.bePath()) {
                // If the update fails, the exit trace shows 0, the initial value of rowCnt.
                TRACE.exiting(new Integer(rowCnt));
            }
        }
        return rowCnt;
    }

    public void close() throws java.sql.SQLException {
        // The public close always asks the connection to forget this statement (remove is true).
        close(true);
    }

    /**
     * Getters call validate outside the try block, so the closed-statement error is thrown
     * directly; vendor errors are logged but not written to the SQL trace.
     */
    public int getMaxFieldSize() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getMaxFieldSize();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    /**
     * Setters share one pattern: path-trace entry with the argument, validation, forwarding to the
     * vendor, and error processing without SQL trace. The finally block logs the exit after both
     * success and failure.
     */
    public void setMaxFieldSize(int max) throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setMaxFieldSize(" + max + ")");
        }
        try {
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

    public int getMaxRows() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getMaxRows();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setMaxRows(int max) throws java.sql.SQLException {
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

    public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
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

    public int getQueryTimeout() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getQueryTimeout();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setQueryTimeout(int seconds) throws java.sql.SQLException {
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

    public void cancel() throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("cancel()");
        }
        try {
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

    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        // Unlike the other methods, this returns null after close instead of throwing the
        // closed-statement error.
        if (isClosed) {
            return null;
        }
        try {
            return vendorStmt.getWarnings();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void clearWarnings() throws java.sql.SQLException {
        // After close this is a no-op rather than an error.
        if (isClosed) {
            return;
        }
        try {
            vendorStmt.clearWarnings();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setCursorName(String name) throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setCursorName( String )", new Object[]{name});
        }
        try {
            validate();
            try {
                vendorStmt.setCursorName(name);
            } catch (java.sql.SQLException e) {
                throw processSQLException(e);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * The trace context is not forwarded; this behaves exactly like execute(String).
     */
    public boolean execute(String sql, TraceContext ctx) throws java.sql.SQLException {
        return execute(sql);
    }

    public boolean execute(String sql) throws java.sql.SQLException {
        // Stays false on failure, so the exit trace then reports false.
        boolean success = false;
        if (TRACE.bePath()) {
            TRACE.entering("execute(" + sql + ")");
        }
        try {
            validate();
            this.sql = sql;
            try {
                closeResultSet();
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    // A true result means the first result is a result set. No wrapper is created
                    // here; getResultSet builds it on demand.
                    success = vendorStmt.execute(sql);
                    trc.stopTimer();
                    trc.trace("execute(String sql)", sql, "" + success);
                } else {
                    success = vendorStmt.execute(sql);
                }
            } catch (SQLException e) {
                throw processSQLException(e, true, "execute(String sql)", sql);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(new Boolean(success));
            }
        }
        return success;
    }

    public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getResultSet()");
        }
        try {
            validate();
            // A wrapper created earlier is returned again. For example, after execute returns
            // true, the first getResultSet wraps the vendor set and a second call returns that
            // same object.
            if (resultSet != null) {
                return resultSet;
            }
            try {
                ResultSet nrs;
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    nrs = vendorStmt.getResultSet();
                    trc.stopTimer();
                    // The vendor returns null when the current result is an update count or there
                    // are no more results; resultSet then stays null and null is returned.
                    if (nrs != null) {
                        resultSet = new DirectResultSet(directConn, this, nrs);
                        trc.setId(resultSet, "rsid");
                    }
                    // The trace entry is written even when no result set exists, using the last
                    // stored SQL text.
                    trc.trace("getResultSet()", sql);
                } else {
                    if ((nrs = vendorStmt.getResultSet()) != null) {
                        resultSet = new DirectResultSet(directConn, this, nrs);
                    }
                }
            } catch (java.sql.SQLException e) {
                throw processSQLException(e, true, "getResultSet()", sql);
            }
            return resultSet;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(resultSet);
            }
        }
    }

    public int getUpdateCount() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getUpdateCount();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public boolean getMoreResults() throws java.sql.SQLException {
        validate();
        try {
            // The current wrapper is closed before the vendor moves to the next result, so the
            // next getResultSet wraps the new vendor result set. Errors from that close are
            // logged, not thrown.
            closeResultSet();
            return vendorStmt.getMoreResults();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setFetchDirection(int direction) throws java.sql.SQLException {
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

    public int getFetchDirection() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getFetchDirection();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void setFetchSize(int rows) throws java.sql.SQLException {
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

    public int getFetchSize() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getFetchSize();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public int getResultSetConcurrency() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getResultSetConcurrency();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public int getResultSetType() throws java.sql.SQLException {
        validate();
        try {
            return vendorStmt.getResultSetType();
        } catch (SQLException e) {
            throw processSQLException(e);
        }
    }

    public void addBatch(String sql) throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("addBatch(" + sql + ")");
        }

        try {
            validate();
            this.sql = sql;
            // The counter is raised before the vendor call, so it also counts a call whose vendor
            // addBatch then fails.
            nrBatch++;
            try {
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    vendorStmt.addBatch(sql);
                    trc.stopTimer();
                    // The attribute is set before trace so that it is attached to this addBatch
                    // entry.
                    trc.addAttribute("batchcalls", "" + nrBatch);
                    trc.trace("addBatch(String sql)", sql);
                } else {
                    vendorStmt.addBatch(sql);
                }
            } catch (SQLException e) {
                throw processSQLException(e, true, "addBatch(String sql)", sql);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public void clearBatch() throws java.sql.SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("clearBatch()");
        }
        try {
            validate();
            // The counter is reset before the vendor call, so it is zero even if the vendor
            // clearBatch fails.
            nrBatch = 0;
            try {
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    vendorStmt.clearBatch();
                    trc.stopTimer();
                    trc.trace("clearBatch()");
                } else {
                    vendorStmt.clearBatch();
                }
            } catch (SQLException e) {
                // A null parameter makes processSQLException use the method name "clearBatch()" as
                // the trace and log parameter.
                throw processSQLException(e, true, "clearBatch()", null);
            }
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public int[] executeBatch() throws java.sql.SQLException {
        int rowCnts[] = null;
        if (TRACE.bePath()) {
            TRACE.entering("executeBatch()");
        }
        try {
            validate();
            try {
                closeResultSet();
                if (SQLTrace.isOn()) {
                    SQLTracer trc = getSQLTracer();
                    trc.startTimer();
                    rowCnts = vendorStmt.executeBatch();
                    trc.stopTimer();
                    // Builds a space-separated list of the counts; for example {1, 0, 2} becomes
                    // "1 0 2 ".
                    StringBuffer updCnts = new StringBuffer();
                    for (int i = 0; i < rowCnts.length; i++) {
                        updCnts.append("" + rowCnts[i] + " ");
                    }
                    trc.addAttribute("batchcalls", "" + nrBatch);
                    trc.trace("executeBatch()", "executeBatch()", updCnts.toString());
                    // Returning from inside the try still runs the finally block, which resets
                    // nrBatch and logs the exit.
                    return rowCnts;
                } else {
                    rowCnts = vendorStmt.executeBatch();
                }
            } catch (SQLException e) {
                throw processSQLException(e, true, "executeBatch()", null);
            }
        } finally {
            // The reset happens on success and failure alike, so counting for the next batch
            // always starts at zero.
            nrBatch = 0;
            if (TRACE.bePath()) {
                TRACE.exiting(rowCnts);
            }
        }
        return rowCnts;
    }

    public java.sql.Connection getConnection() throws java.sql.SQLException {
        validate();
        // An open statement always gets the unsupported-method error here; a closed one gets the
        // closed-statement error from validate.
        throw Syslog.createUnsupportedMethodError(this, "getConnection()");
    }

    /** implements ExtendedStatement */
    public void prepareResultSet(Object resultSetColumns[]) throws SQLException {
    }

    public String getDbIdForTrace() {
        return directConn.getDbIdForTrace();
    }

    public Id[] getIds() {
        // Returns two identifiers, one for this wrapper and one for the vendor statement, so trace
        // output can link the two.
        return new Id[]{new Id(this, "dstmtid"), new Id(vendorStmt, "physstmtid")};
    }

    public String getSQL() {
        // Returns null once invalidate has run.
        return sql;
    }

    protected void validate() throws java.sql.SQLException {
        if (isClosed) {
            // Raises and logs the error with message key "com.sap.sql_0005", passing this
            // statement as the message argument.
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0005", new Object[]{this});
        }
    }

    /**
     * Releases the references but leaves isClosed unchanged; close(boolean) sets the flag itself.
     */
    protected void invalidate() {
        directConn  = null;
        vendorStmt  = null;
        sql         = null;
        trc         = null;
    }

    /**
     * The trace step runs only when the caller asks for it and SQL trace is on; a null param falls
     * back to the method name. The connection analyzes the original exception in every case, and
     * callers throw whatever is returned.
     */
    protected SQLException processSQLException(SQLException sqlex, boolean trace, String meth, String param) {
        if (trace && SQLTrace.isOn()) {
            SQLTracer t = getSQLTracer();
            if (param == null) {
                param = meth;
            }
            t.traceException(sqlex, meth, param);
        }

        ConnectionContext ctx = directConn.getConnectionContext();

        SQLException ex = sqlex;
        // Duplicate-key errors and errors on a lost connection are not logged, and the original
        // exception is returned unchanged; all others are replaced by the exception that
        // logSQLException returns.
        if (!CoreServices.isDuplicateKeyException(ctx, sqlex) && ctx.getState() != ConnectionContext.STATE_CONNECTION_LOST) {
            ex  = Syslog.logSQLException(this, sqlex, ctx.getConnectionID(), param);
        }

        // The original vendor exception is analyzed, not the logged replacement.
        directConn.analyzeSQLException(sqlex);
        return ex;
    }

    protected SQLException processSQLException (SQLException e) {
        return processSQLException (e, false, null, null);
    }

    protected SQLException processSQLException (SQLException e, boolean trace, String param) {
        // The meth argument is null, so when trace is true, param is used as the parameter in the
        // trace entry.
        return processSQLException (e, trace, null, param);
    }

    protected SQLTracer getSQLTracer() {
        // Lazy creation means a statement that is never traced never asks TracerFactory for a
        // tracer.
        if (trc == null) {
            trc = TracerFactory.getSQLTracer(this);
        }
        return trc;
    }

    protected void closeResultSet() {
        if (resultSet != null) {
            try {
                // Close errors are logged through processSQLException, but not traced or thrown,
                // so a failing close never stops the caller's execution.
                resultSet.close();
            } catch (SQLException e) {
                processSQLException(e, false, "close()");
            }
            // Cleared even when close failed, so a failed wrapper is never returned again.
            resultSet = null;
        }
    }

    /**
     * The remove flag decides whether the owning connection is told through statementClosed. A
     * second call on a closed statement skips all closing work and only runs the finally block.
     */
    void close (boolean remove) throws java.sql.SQLException {
        String meth = "close()";
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            if (!isClosed) {
                if (remove) {
                    // The connection is notified before the vendor statement is closed, so it is
                    // told even if the vendor close then fails.
                    directConn.statementClosed(this);
                }
                closeResultSet();
                if (SQLTrace.isOn()) {
                    SQLTracer t = getSQLTracer();
                    t.startTimer();
                    vendorStmt.close();
                    t.stopTimer();
                    t.trace(meth);
                } else {
                    vendorStmt.close();
                }
            }
        } catch (SQLException e) {
            // A failing vendor close is traced, logged and rethrown, but the finally block still
            // marks the statement closed.
            throw processSQLException(e, true, meth, null);
        } finally {
            // References are released only on the first close, because isClosed is checked before
            // it is set, and only when the connection state is STATE_OK; otherwise they stay in
            // place.
            if (!isClosed && directConn.getConnectionContext().getState() == ConnectionContext.STATE_OK) {
                invalidate();
            }
            isClosed = true;
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }
}
