/*
 * Holds one vendor PreparedStatement for a statement pool owned by a DirectPooledConnection. clear
 * resets it for the next user, close releases it, and getPreparedStatement hands out a fresh
 * DirectPreparedStatement wrapper around it for a logical connection. The superclass supplies
 * pooledConn and sql, which are used for trace identifiers and log entries. Errors from clear and
 * close are traced, then dropped if the connection context is no longer valid, or otherwise logged
 * and rethrown.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.AbstractPooledStatement;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTracable;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.VendorConnId;
import com.sap.tc.logging.Location;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  Represents a pooled prepared statement.
 */
public class DirectPooledStatement extends AbstractPooledStatement implements SQLTracable {
    
    private static final Location TRACE = Location.getLocation(DirectPooledStatement.class.getName(),
        "opensqlkernel", "BC-JAS-PER-SQL");

    private final PreparedStatement prepStmt;

    DirectPooledStatement(DirectPooledConnection nativePoolConn,
            PreparedStatement prepStmt, String stmt, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {

        super(nativePoolConn, stmt, resultSetType, resultSetConcurrency, resultSetHoldability);
        this.prepStmt = prepStmt;
    }

    public void clear() throws SQLException {
        String methodName = "clear()";
        SQLTracer sqlTrace = null;
        if (TRACE.bePath()) {
            TRACE.entering("clear()");
        }

        try {
            if (SQLTrace.isAnyOn()) {
                sqlTrace = SQLTracer.getSQLTracer(this);
                sqlTrace.startTimer();
                prepStmt.clearParameters();
                prepStmt.clearBatch();
                prepStmt.clearWarnings();
                // A max-row limit of 0 is the JDBC "no limit" default, so a limit set by one user
                // does not carry over to the next.
                prepStmt.setMaxRows(0);
                sqlTrace.stopTimer();
                sqlTrace.trace("clear()", sql);
            } else {
                prepStmt.clearParameters();
                prepStmt.clearBatch();
                prepStmt.clearWarnings();
                prepStmt.setMaxRows(0);
            }
            // The extra cleanup runs only for BasicPreparedStatement, after the standard resets
            // and outside the traced timing.
            if (prepStmt instanceof BasicPreparedStatement) {
                BasicPreparedStatement ps1 = (BasicPreparedStatement) prepStmt;
                ps1.cleanupPreparedStatement();
            }
        } catch (SQLException e) {
            if (SQLTrace.isAnyOn() && sqlTrace != null) {
                sqlTrace.traceException(e, "clear()", sql, null);
            }
            // Once the connection context is invalid, the failure is swallowed and clear returns
            // normally.
            if(!super.pooledConn.getConnectionContext().isValid()) {
                return;
            }
            throw Syslog.logSQLException(this, e, getConnId(), sql);
        }

        finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }

    }

    /**
     * Closes the underlying prepared statement.
     */
    public void close() throws SQLException {
        String methodName = "close()";
        SQLTracer sqlTrace = null;

        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }

        try {
            if (SQLTrace.isAnyOn()) {
                sqlTrace = SQLTracer.getSQLTracer(this);
                sqlTrace.startTimer();
                prepStmt.close();
                sqlTrace.stopTimer();
                sqlTrace.trace("close()", sql);
            } else {
                prepStmt.close();
            }
        } catch (SQLException e) {
            if (SQLTrace.isAnyOn() && sqlTrace != null) {
                sqlTrace.traceException(e, "close()", sql, null);
            }
            // Same rule as in clear: with an invalid context, a failed close is swallowed.
            if(!super.pooledConn.getConnectionContext().isValid()) {
                return;
            }
            throw Syslog.logSQLException(this, e, getConnId(), sql);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    public String getDbIdForTrace() {
        // The cast holds because the constructor accepts only a DirectPooledConnection.
        return ((DirectPooledConnection) super.pooledConn)
                .getDbIdForTrace();
    }

    public Id[] getIds() {
        return null;
    }

    public VendorConnId getVendorConnId() {
        return new VendorConnId(super.pooledConn.getWrappedConnection());
    }

    DirectPreparedStatement getPreparedStatement(DirectConnection conn) {
        // Called on every hand-out. Each call returns a new wrapper that shares the same vendor
        // statement.
        super.statementPrepared();
        return new DirectPreparedStatement(conn, prepStmt,
                sql, this);
    }

    /**
     * Gets the name of the connection of the statement
     * 
     * @return The name of the connection
     */
    private String getConnId() {
        return super.pooledConn.getConnectionContext().getConnectionID();
    }
}
