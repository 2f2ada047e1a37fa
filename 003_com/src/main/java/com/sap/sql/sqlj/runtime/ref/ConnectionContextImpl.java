package com.sap.sql.sqlj.runtime.ref;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.ConnectedProfile;

public abstract class ConnectionContextImpl {

    /**
     * The default execution context, allocated for every connection context.
     */
    private ExecutionContext m_execCtx = new ExecutionContext();

    /**
     * Creates a connection context from the given connection.
     * 
     * @param profiles must be null
     * @param conn the connection to use
     * @throws SQLException if the given connection is not an OpenSQL
     * connection or if conn is null
     */
    protected ConnectionContextImpl(ProfileGroup profiles, Connection conn)
    throws SQLException {
        // The null check runs before anything touches conn, so a null connection fails with the
        // NULL_CONNECTION error and not with a NullPointerException from getSQLType.
        if (null == conn)
            RuntimeRefErrors.raise_NULL_CONNECTION();

        // SQL type 1 denotes an Open SQL connection
        if (OpenSQLPublicServices.getSQLType(conn) != 1) {
            // A connection that is not an Open SQL connection is closed here before throwing,
            // because the caller never receives a context object that could close it later.
            SQLException sqex = new SQLException("The given connection "+conn.getClass().getName()+" is not an Open SQL connection.");
            if (!conn.isClosed())
                try { conn.close(); } catch (SQLException sqex2) { sqex.setNextException(sqex2); }
            throw sqex;
        }

        // This assignment is reached only after both checks pass, so m_conn is never null in a
        // constructed context.
        m_conn = conn;
    }

    private ConnectionContextImpl(ProfileGroup profiles, Connection conn, boolean autoCommit)
    throws SQLException {
        // Autocommit is set before the Open SQL type check runs, so a connection opened by the URL
        // constructors is already configured when it is checked.
        this(profiles, initAutoCommit(conn, autoCommit));
    }
    
    /**
     * This helper closes the connection if setAutoCommit fails, because it was opened by
     * DriverManager just before and no context will own it.
     */
    private static Connection initAutoCommit(Connection conn, boolean autoCommit) throws SQLException {
        try {
            conn.setAutoCommit(autoCommit);
            return conn;
        }
        catch (SQLException e) {
            try {
                conn.close();
            }
            catch (SQLException sqe2) {e.setNextException(sqe2);}
            throw e;
        }
    }

    /**
     * Creates a connection context by attempting to create a new connection.
     *
     * @param profiles must be null
     * @param url the URL to connect to
     * @param user the user name
     * @param password the password
     * @param autoCommit true for autocommit
     * @throws SQLException if the connection could not be opened or if the
     * connection is not an OpenSQL connection
     */
    protected ConnectionContextImpl(ProfileGroup profiles, String url,
    String user, String password, boolean autoCommit) throws SQLException {
        this(profiles, DriverManager.getConnection(url, user, password), autoCommit);
    }

    /**
     * Creates a connection context by attempting to create a new connection.
     *
     * @param profiles must be null
     * @param url the URL to connect to
     * @param info connection properties
     * @param autoCommit true for autocommit
     * @throws SQLException if the connection could not be opened or if the
     * connection is not an OpenSQL connection
     */
    protected ConnectionContextImpl(ProfileGroup profiles, String url,
    Properties info, boolean autoCommit) throws SQLException {
        this(profiles, DriverManager.getConnection(url, info), autoCommit);
    }

    /**
     * Creates a connection context by attempting to create a new connection
     * using the given URL. User and password must be specified within the URL.
     *
     * @param profiles must be null
     * @param url the URL to connect to
     * @param autoCommit true for autocommit
     * @throws SQLException if the connection could not be opened or if the
     * connection is not an OpenSQL connection
     */
    protected ConnectionContextImpl(ProfileGroup profiles, String url,
    boolean autoCommit) throws SQLException {
        this(profiles, DriverManager.getConnection(url), autoCommit);
    }

    /**
     * Copy constructor for a connection context.
     *
     * @param profiles must be null
     * @param other the other connection context to use as the source for
     * initialisation
     * @throws SQLException if the connection is not an OpenSQL connection
     */
    protected ConnectionContextImpl(ProfileGroup profiles, ConnectionContext other)
    throws SQLException {
        // This context shares the other context's connection; closing either context with
        // close(true) closes it for both.
        this(profiles, other.getConnection());
    }

    /**
     * Gets a profile instance given a profile key.
     *
     * This method always returns null (Open SQL does not support profiles).
     */
    public ConnectedProfile getConnectedProfile(Object profileKey)
    throws SQLException {
        return null;
    }

    public void close() throws SQLException {
        // The no-argument close also closes the underlying connection; call close(false) to keep
        // the connection open.
        close(true);
    }

    private boolean m_isClosed = false;

    public boolean isClosed() {
        return m_isClosed;
    }

    public Connection getConnection() {
        return m_conn;
    }

    private Connection m_conn;

    /**
     * The context is marked closed even if closing the connection throws, and calling close again
     * closes the connection again.
     */
    public void close(boolean closeConnection) throws SQLException {
        m_isClosed = true;
        if (closeConnection)
            m_conn.close();
    }

    /**
     * Returns the default execution context for this connection context.
     *               Each connection context has its own execution context.
     */
    public ExecutionContext getExecutionContext() {
        return m_execCtx;
    }

    /**
     * Java type maps are not supported; always returns null.
     */
    public Map getTypeMap() {
        return null;
    }
}
