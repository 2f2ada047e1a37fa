/*
 * Binds one SQLStatement to one CommonConnection as a ConnectionContext. Its connected profile
 * prepares a fresh runtime statement for that statement on each request. When a batch is passed
 * in, the profile instead returns the runtime statement that batch was started with. The type map
 * is null, the execution context must not be requested, and closing the context closes the
 * connection.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.sqlj.runtime.profile.ref.BatchContextImpl;
import com.sap.sql.sqlj.runtime.profile.ref.RTStatementJDBCPrepared;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTStatement;

public class FakeConnectionContext implements ConnectionContext {

    private SQLStatement stmt;
    private CommonConnection conn;
    /**
     * Neither ConnectionContext-based constructor sets this, so it starts false until
     * setExecuteViaBatch is called.
     */
    private boolean executeViaBatch;
    
    /**
     * ctx must be non-null and yield a CommonConnection, and stmt must be an SQLStatement, or the
     * casts throw.
     */
    public FakeConnectionContext(ConnectionContext ctx, Object stmt) {
        this(ctx, stmt, null, 0, 0);
    }
    public FakeConnectionContext(CommonConnection conn, Object stmt) {
        this.conn = conn;
        this.stmt = (SQLStatement)stmt;
        executeViaBatch = false;
    }
    /**
     * The source, line and timestamp arguments are not stored.
     */
    FakeConnectionContext(ConnectionContext ctx, Object stmt, String source, int line, long timestamp) {
        this.stmt = (SQLStatement)stmt;
        conn = (CommonConnection)ctx.getConnection();
    }

    public Map getTypeMap() {
        return null;
    }
    public ConnectedProfile getConnectedProfile(Object profileKey) throws SQLException {
        return new FakeConnectedProfile();
    }
    public Connection getConnection() {
        return conn;
    }
    public void close() throws SQLException {
        conn.close();
    }
    /**
     * With false, the connection stays open.
     */
    public void close(boolean closeConnection) throws SQLException {
        if( closeConnection) {
            conn.close();
        }
    }
    /**
     * An SQLException while checking is traced and reported as "not closed".
     */
    public boolean isClosed() {
        try {
            return conn.isClosed();
        } catch (SQLException ex) {
            LOCATION.traceThrowableT(500, "unexpected SQLException", ex);
            return false;
        }
    }
    public ExecutionContext getExecutionContext() {
        throw new IllegalStateException("FakeConnectionContext.getExecutionContext() must not be called");
    }
    public void setExecuteViaBatch(boolean b) {
    	executeViaBatch = b;
    }
    
    /**
     * Inner class that reads conn, stmt and executeViaBatch from the outer object at call time. So
     * a setExecuteViaBatch call made after the profile was obtained still affects statements
     * prepared later.
     */
    private class FakeConnectedProfile implements ConnectedProfile {
        public FakeConnectedProfile() {
        }
        public ProfileData getProfileData() {
            throw new UnsupportedOperationException();
        }
        public Connection getConnection() { return conn; }
        
        public RTStatement getStatement(int ndx, java.util.Map typeMap) throws java.sql.SQLException {
            return getStatement(ndx, null, typeMap);
        }
        
        /**
         * Only BatchContextImpl batches holding an RTStatementJDBCPrepared are accepted; other
         * implementations fail the casts with ClassCastException.
         */
        public RTStatement getStatement(int ndx, BatchContext batch, java.util.Map typeMap) throws java.sql.SQLException {
        	if (batch != null) {
        		// a batch may only be continued with the statement it was started for
        		RTStatement rts = ((com.sap.sql.sqlj.runtime.profile.ref.BatchContextImpl)batch).getRTStatement();
        		SQLStatement batchStmt = ((com.sap.sql.sqlj.runtime.profile.ref.RTStatementJDBCPrepared)rts).getSqlStatement();
        		// This is an identity check, so an equal but distinct SQLStatement object is
        		// rejected.
        		if (batchStmt != stmt) {
        			throw new IllegalStateException("No batchcompatible Statement");
        		}
        		return rts;
        	} else {
	            // Each call prepares a new PreparedStatement; nothing here caches or closes it.
	            PreparedStatement prep = conn.prepareStatement(stmt);
	            // The connection's auto-commit setting is read once, when the statement is
	            // created.
	            RTStatementJDBCPrepared rtStmt = new RTStatementJDBCPrepared(prep, stmt, executeViaBatch, conn.getAutoCommit());
	            return rtStmt;
        	}
        }
        
        /**
         * Does nothing; closing the profile leaves the connection and any returned statements
         * open.
         */
        public void close() throws SQLException {
        }

        /**
         * The statement was preprepared by Open SQL, so the profile counts as customized.
         */
        public boolean isCustomized() {
            return true;
        }

        public void setCloseRTStmtsNotDrivenByFinalizer(boolean close) {
        }

        public void setIsConnProfileFromT2ZosCachedDefaultCtx(boolean cached) {
        }

        public java.io.PrintWriter getDriverLogWriter() {
            return null;
        }
    }
    
    static Class fakeConnectionContextClass;
    /**
     * fakeConnectionContextClass is null when this runs, so classForName loads the class.
     */
    private static final Location LOCATION = Location.getLocation(fakeConnectionContextClass == null
            ? (fakeConnectionContextClass = classForName("com.sap.sql.sqlj.common.runtime.FakeConnectionContext"))
            : fakeConnectionContextClass);
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
