package com.sap.sql;

import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;

import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.RTStatement;

/**
 * An execution context that always has batching switched on.
 * The context supports that a batch can cross the border of exec statements of
 * SQLJ connections. Call <code>cancel</code> at the end of your transaction to execute
 * the rest batches entries and release remaining database resources like open cursors.
 */
public class BatchExecutionContext extends ExecutionContext {

    /**
     * Concrete limit used when the caller passes -8.
     */
    private static final int AUTO_BATCH_SIZE = 100;
    /**
     * Stores the value the caller passed, not the one forwarded to the superclass. With -8,
     * getBatchLimit returns -8 while the effective limit is 100.
     */
    private int m_batchLimit;

    public BatchExecutionContext() {
        // Batching is switched on through super, because the overridden setBatching accepts only
        // true.
        super.setBatching(true);
    }
    
    @Override
    public void setBatchLimit(int limit) {
        // -7 and -8 are special codes that are forwarded or mapped before the check that rejects
        // non-positive values. Zero also throws, despite the message saying "negative".
        if (limit == -7) {
            super.setBatchLimit(-7);        
        }
        else if (limit == -8) {
            super.setBatchLimit(AUTO_BATCH_SIZE);
        }
        else if (limit <= 0) {
            throw new IllegalArgumentException("batch limit must not be negative");
        }
        else {
            super.setBatchLimit(limit);
        }
        m_batchLimit = limit;
    }


    @Override
    public int getBatchLimit() {
        // Returns the raw argument from the last setBatchLimit call. It is 0 if that method was
        // never called.
        return m_batchLimit;
    }

    /**
     * If it is called with false an IllegalArgumentException is thrown, the implementation
     * always supports batching.
     * 
     * @param useBatch this parameter must be true, false will cause an exception.
     */
    @Override
    public synchronized void setBatching(boolean useBatch) {
        if (!useBatch) {
            throw new IllegalArgumentException("BatchExecutionContext can't switch off batching");
        }
    }
    

    /**
     * Executes the pending batch entries, then cancels as every execution context does (which
     * would drop them).
     */
    @Override
    public void cancel() throws SQLException {
        try {
            executeBatch();
        }
        finally {
            super.cancel();
        }
    }

    /**
     * Register a statement proxy.
     */
    @Override
    public RTStatement registerStatement(ConnectionContext connCtx, Object profileKey, int stmtNdx) throws SQLException {
        // Must run before super.registerStatement, so the connection context is set up for this
        // batch before the statement is registered.
        ConnectionContextFactory.trySettingExecutionContextViaBatch(connCtx);
        try {
            return super.registerStatement(connCtx, profileKey, stmtNdx);
        }
        catch (IllegalStateException ix) {
            // On IllegalStateException, cancel runs first so pending batch entries and resources
            // are dealt with, then the original exception is rethrown unchanged.
            cancel();
            throw ix;
        }
    }
}
