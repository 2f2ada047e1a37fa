/*
 * Opens a native DBDS session in its constructor and exposes it through the JDBC Connection
 * interface, handing commit and rollback straight to the static native calls. A class-wide
 * counter, shared by every instance, tracks open connections so that the native disconnect runs
 * once the count returns to zero. The constructor also builds a ConnectionContext through
 * ContextFactory, which getAutoCommit reads. Apart from plain statements, prepared statements,
 * commit, rollback, close and a few fixed answers, every method throws
 * UnsupportedOperationException.
 */
package com.sap.sql.jdbc.dbds;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.ExtendedConnection;
import com.sap.sql.trace.TraceContext;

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
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection class for DBDS JDBC
 */
public class DBDSConnection implements Connection, ConnectionWrapper, ExtendedConnection {

    /**
     * Set once the native connect has succeeded and cleared by close; it keeps close from
     * releasing the shared count twice for one instance.
     */
    private boolean connected = false;
    private ConnectionContext connCtx;
    /**
     * Number of instances whose constructor got past dbdsConnect and that have not been closed;
     * read and changed only inside the two synchronized static helpers.
     */
    private static int openConnections = 0;

    /**
     * The name goes into the data source context and, with a fixed suffix, becomes the connection
     * ID; it is not passed to the native connect.
     */
    public DBDSConnection(String connectionName) throws SQLException {
        // A new instance always starts with connected false, so this branch always runs.
        if (!connected) {
            // Connect comes before the count is raised, so a failing native connect throws without
            // touching openConnections.
            DBDSAccess.dbdsConnect();
            connected = true;
            retainSession();
            ContextFactory factory = new ContextFactory();
            DataSourceContext dsCtx = ContextFactory.createDataSourceContext(
                    connectionName, null, null, null, 5, "ORACLE", 3);
            connCtx = factory.createConnectionContext(dsCtx);
            factory.setConnection(this);
            factory.setWrappedConnection(null);
            // For a name of orders the ID becomes orders?SAPR3.
            factory.setConnectionID(connectionName + "?SAPR3");
            factory.setProperties(null);
            factory.setAutoCommit(false);
        }
    }
    public ConnectionContext getConnectionContext() {
        return connCtx;
    }
    public Statement createStatement() throws SQLException {
        return new DBDSStatement(this);
    }
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return new DBDSPreparedStatement(this, sql);
    }
    /**
     * The trace context is ignored; the call behaves exactly like prepareStatement(sql).
     */
    public PreparedStatement prepareStatement(String sql, TraceContext traceContext) throws SQLException {
        return prepareStatement(sql);
    }
    /**
     * Uses no state of this instance; the static native call receives no argument, so calling it
     * on any open instance has the same effect.
     */
    public void commit() throws SQLException {
        DBDSAccess.dbdsCommit();
    }
    public void rollback() throws SQLException {
        DBDSAccess.dbdsRollback();
    }
    public void close() throws SQLException {
        // Disconnect runs only when the last open connection closes; repeated close calls do nothing natively.
        if (connected && releaseSession())
            DBDSAccess.dbdsDisconnect();
        connected = false;
    }
    /**
     * Synchronized on the class, so constructors running on different threads each add exactly one
     * to the shared count.
     */
    private static synchronized void retainSession() {
        openConnections++;
    }
    /**
     * Example: two open connections give a count of 2; the first close drops it to 1 and returns
     * false, the second drops it to 0 and returns true, so dbdsDisconnect runs once.
     */
    private static synchronized boolean releaseSession() {
        return --openConnections == 0;
    }
    public boolean isClosed() throws SQLException {
        // reports only the local state, the native connection is not checked
        return !connected;
    }
    /**
     * Reads the value held by the connection context rather than a local field; setAutoCommit
     * throws, so it cannot be changed through this class.
     */
    public boolean getAutoCommit() throws SQLException {
        return connCtx.getAutoCommit();
    }
    /**
     * Fixed answer; setReadOnly throws, so the value never changes.
     */
    public boolean isReadOnly() throws SQLException {
        return false;
    }
    /**
     * Returns a new metadata object on each call, built without any reference to this connection.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        return new DBDSDatabaseMetaData();
    }
    /**
     * From here on each unsupported method calls throwUnsupported, which always throws; the return
     * that follows is never reached and only satisfies the compiler.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        throwUnsupported("prepareCall");
        return null;
    }
    public String nativeSQL(String sql) throws SQLException {
        throwUnsupported("nativeSQL");
        return null;
    }
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        throwUnsupported("setAutoCommit");
    }
    public void setReadOnly(boolean readOnly) throws SQLException {
        throwUnsupported("setReadOnly");
    }
    public void setCatalog(String catalog) throws SQLException {
        throwUnsupported("setCatalog");
    }
    public String getCatalog() throws SQLException {
        throwUnsupported("getCatalog");
        return null;
    }
    public void setTransactionIsolation(int level) throws SQLException {
        throwUnsupported("setTransactionIsolation");
    }
    public int getTransactionIsolation() throws SQLException {
        throwUnsupported("getTransactionIsolation");
        return 0;
    }
    public SQLWarning getWarnings() throws SQLException {
        throwUnsupported("getWarnings");
        return null;
    }
    public void clearWarnings() throws SQLException {
        throwUnsupported("clearWarnings");
    }
    /**
     * Overloads taking result set type, concurrency, holdability or generated key options throw;
     * only createStatement() and prepareStatement(sql) work.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        throwUnsupported("createStatement");
        return null;
    }
    public PreparedStatement prepareStatement(
            String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throwUnsupported("prepareStatement");
        return null;
    }
    public CallableStatement prepareCall(
            String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException {
        throwUnsupported("prepareCall");
        return null;
    }
    public Map getTypeMap() throws SQLException {
        throwUnsupported("getTypeMap");
        return null;
    }
    public void setTypeMap(Map map) throws SQLException {
        throwUnsupported("setTypeMap");
    }
    /**
     * Throws an unchecked exception rather than SQLException, so callers catching only
     * SQLException will not catch it; for getSchema the message reads: Method getSchema() not
     * supported by DBDS JDBC.
     */
    private static void throwUnsupported(String method) {
        throw new UnsupportedOperationException("Method " + method + "() not supported by DBDS JDBC");
    }

    /**
     * isValid throws instead of returning a boolean, so a caller checking connection health gets
     * an exception.
     */
    public boolean isValid(int timeout) throws SQLException {
        throwUnsupported("isValid");
        return false;
    }

    public void abort(Executor executor) throws SQLException {
        throwUnsupported("abort");
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throwUnsupported("prepareStatement");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throwUnsupported("prepareStatement");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throwUnsupported("prepareStatement");
        return null;
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throwUnsupported("prepareStatement");
        return null;
    }

    /**
     * Declared with SQLClientInfoException, but what actually escapes is the
     * UnsupportedOperationException from throwUnsupported.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throwUnsupported("setClientInfo");
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        throwUnsupported("setClientInfo");
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throwUnsupported("prepareCall");
        return null;
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throwUnsupported("createStatement");
        return null;
    }

    /**
     * Only the whole-transaction rollback works; savepoint-based rollback and the savepoint
     * methods below throw.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        throwUnsupported("rollback");
    }

    public void setHoldability(int holdability) throws SQLException {
        throwUnsupported("setHoldability");
    }

    public int getHoldability() throws SQLException {
        throwUnsupported("getHoldability");
        return 0;
    }

    public Savepoint setSavepoint() throws SQLException {
        throwUnsupported("setSavepoint");
        return null;
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        throwUnsupported("setSavepoint");
        return null;
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throwUnsupported("releaseSavepoint");
    }

    /**
     * None of the LOB, XML, array or struct factory methods are supported.
     */
    public Clob createClob() throws SQLException {
        throwUnsupported("createClob");
        return null;
    }

    public Blob createBlob() throws SQLException {
        throwUnsupported("createBlob");
        return null;
    }

    public NClob createNClob() throws SQLException {
        throwUnsupported("createNClob");
        return null;
    }

    public SQLXML createSQLXML() throws SQLException {
        throwUnsupported("createSQLXML");
        return null;
    }

    public Properties getClientInfo() throws SQLException {
        throwUnsupported("getClientInfo");
        return null;
    }

    public String getClientInfo(String name) throws SQLException {
        throwUnsupported("getClientInfo");
        return null;
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throwUnsupported("createArrayOf");
        return null;
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throwUnsupported("createStruct");
        return null;
    }

    public void setSchema(String schema) throws SQLException {
        throwUnsupported("setSchema");
    }

    public String getSchema() throws SQLException {
        throwUnsupported("getSchema");
        return null;
    }

    /**
     * Network timeouts can be neither set nor read.
     */
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throwUnsupported("setNetworkTimeout");
    }

    public int getNetworkTimeout() throws SQLException {
        throwUnsupported("getNetworkTimeout");
        return 0;
    }

    /**
     * Both wrapper methods throw, so the JDBC wrapper API cannot reach other interfaces from this
     * object.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throwUnsupported("unwrap");
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throwUnsupported("isWrapperFor");
        return false;
    }
}
