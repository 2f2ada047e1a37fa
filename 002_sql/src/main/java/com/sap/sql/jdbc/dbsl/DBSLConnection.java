package com.sap.sql.jdbc.dbsl;

import com.sap.sql.log.Syslog;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * JDBC Connection over one DBSL connection area. Several of these objects may share one area,
 * which is why closing a default connection never disconnects it.
 */
public class DBSLConnection implements Connection {

    private ConnectionDescriptorArea conDA;

    /**
     * Only stored and returned; no statement path shown here reads it, and commits happen only
     * through explicit commit().
     */
    private boolean autoCommit = false;

    private boolean isClosed = false;

    /**
     * Only CLOSE_CURSORS_AT_COMMIT is accepted by the prepareStatement overloads that take a
     * holdability, whatever value is stored here.
     */
    private int holdability = ResultSet.CLOSE_CURSORS_AT_COMMIT;

    /**
     * Connection is a default connection or not.
     * */
    private boolean defaultConn;

    /**
     * Connection is shareable or not.
     * */
    private boolean shareableConn;

    DBSLConnection(ConnectionDescriptorArea conDA, boolean defaultConn,
            boolean shareableConn) {
        this.conDA = conDA;
        this.defaultConn = defaultConn;
        this.shareableConn = shareableConn;
    }

    /**
     * Retrieves the current holdability of ResultSet objects
     * created using this Connection object.
     *
     * @return the holdability, one of
     * ResultSet.HOLD_CURSOR_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @exception SQLException if a database access error occurs
     */
    public int getHoldability() throws SQLException {
        validate();
        return holdability;
    }

    /**
     * Gets this Connection object's current transaction isolation level.
     *
     * @return the current TRANSACTION_* mode value
     * @exception SQLException if a database access error occurs
     */
    public int getTransactionIsolation() throws SQLException {
        validate();
        // The native call returns the lock mode as a decimal string; a non-numeric reply throws
        // NumberFormatException, not SQLException.
        int dbslLevel
            = Integer.parseInt(DBSLAccess.get_control_info(
                conDA, DBSLIdentifiers.DBSL_CMD_LOCKING_GET));
        // Any value other than DBSL_LOCK_RC is reported as read-uncommitted, so an unexpected mode
        // is reported that way too.
        if (dbslLevel == DBSLIdentifiers.DBSL_LOCK_RC) {
            return TRANSACTION_READ_COMMITTED;
        } else { // must be DBSL_LOCK_DEF
            return TRANSACTION_READ_UNCOMMITTED;
        }
    }

    /**
     * <code>SQLWarning</code> is not implemented.
     *
     * @throws SQLException - if a database access error occurs
     */
    public void clearWarnings() throws SQLException {
    }

    /**
     * Releases this <code>Connection</code> object's database and JDBC
     * resources immediately instead of waiting for them to be
     * automatically released. The default connection is not
     * disconnected.
     *
     * @throws SQLException - if a database access error occurs
     */
    public void close() throws SQLException {
        if (isClosed) {
            return;
        }
        // The flag is set before disconnecting, so even if disconnect throws, the object counts as
        // closed and further calls fail in validate().
        isClosed = true;
        // The default area is shared by every default connection, and a shareable area by the
        // connections of its data source; neither is disconnected here.
        if (!defaultConn && !shareableConn) {
            DBSLAccess.disconnect(conDA);
        }
    }

    /**
     * Commits the current transaction.
     * This method should be called after each operation
     * that changes the datasource, i.e. insert, delete.
     *
     * @throws SQLException if a database access error occurs
     */
    public void commit() throws SQLException {
        validate();
        // Neither sync nor permanent: the commit may return before the data reaches stable
        // storage, and the connection stays usable.
        DBSLAccess.commit(conDA, false, false);
    }

    /**
     * Undoes all changes made in the current transaction.
     *
     * @throws SQLException if a database access error occurs
     */
    public void rollback() throws SQLException {
        validate();
        // Not permanent, so DBSL keeps the connection's resources and it can be used again.
        DBSLAccess.rollback(conDA, false);
    }

    /**
     * Retrieves the current auto-commit mode for this
     * <code>Connection</code> object.
     *
     * @return the current state of this <code>Connection</code>
     *         object's auto-commit mode
     * @exception SQLException if a database access error occurs
     * @see #setAutoCommit
     */
    public boolean getAutoCommit() throws SQLException {
        validate();
        return autoCommit;
    }


    /**
     * Retrieves whether this <code>Connection</code>
     * object has been closed.  A connection is closed if the method
     * <code>close</code> has been called on it.
     *
     * @return <code>true</code> if this <code>Connection</code> object
     *         is closed; <code>false</code> if it is still open
     * @exception SQLException if a database access error occurs
     */
    public boolean isClosed() throws SQLException {
        // Does not call validate(), so it still answers after close().
        return isClosed;
    }

    /**
     * Retrieves whether this <code>Connection</code>
     * object is in read-only mode.
     *
     * @return <code>true</code> if this <code>Connection</code> object
     *         is read-only; <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isReadOnly() throws SQLException {
        validate();
        return false;
    }

    /**
     * Changes the holdability of ResultSet objects
     * created using this Connection object to the given
     * holdability.
     *
     * @param holdability a ResultSet holdability constant; one of
     * ResultSet.HOLD_CURSORS_OVER_COMMIT or
     * ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @throws SQLException if a database access occurs, the
     * given parameter is not a ResultSet constant indicating holdability,
     * or the given holdability is not supported
     */
    public void setHoldability(int holdability) throws SQLException {
        validate();
        // Both holdability constants are accepted and stored.
        switch (holdability) {
        case ResultSet.HOLD_CURSORS_OVER_COMMIT:
        case ResultSet.CLOSE_CURSORS_AT_COMMIT:
            this.holdability = holdability;
            break;
        default:
            // The error message lists isolation-level names, not holdability names.
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1128",
                new Object[] {"TRANSACTION_READ_UNCOMMITTED",
                              "TRANSACTION_READ_COMMITTED"});
        }
    }

    /**
     * Attempts to change the transaction isolation level for this
     * Connection object to the one given.
     *
     * @param level one of the following Connection constants:
     *      Connection.TRANSACTION_READ_UNCOMMITTED or
     *      Connection.TRANSACTION_READ_COMMITTED
     * @throws SQLException if a database access error occurs
     * or the given parameter is not one of the supported constants
     * @see java.sql.DatabaseMetaData#supportsTransactionIsolationLevel
     */
    public void setTransactionIsolation(int level) throws SQLException {
        validate();
        switch (level) {
        case TRANSACTION_READ_COMMITTED:
            // DBSL takes the lock mode as a decimal string, the same form getTransactionIsolation
            // parses back.
            DBSLAccess.set_control_info(conDA,
                DBSLIdentifiers.DBSL_CMD_LOCKING_SET,
                new Integer(DBSLIdentifiers.DBSL_LOCK_RC).toString());
            break;
        case TRANSACTION_READ_UNCOMMITTED:
            DBSLAccess.set_control_info(conDA,
                DBSLIdentifiers.DBSL_CMD_LOCKING_SET,
                new Integer(DBSLIdentifiers.DBSL_LOCK_DEF).toString());
            break;
        default:
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1128",
                new Object[] {"TRANSACTION_READ_UNCOMMITTED",
                              "TRANSACTION_READ_COMMITTED"});
        }
    }

    /**
     * Set the connection's auto-commit mode to the boolean <code>autoCommit</code>
     * value.
     *
     * @param autoCommit - the new auto commit mode; doesn't have any effect.
     * @throws SQLException if a database access error occurs
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        validate();
        // The flag is only stored; it changes no commit behaviour.
        this.autoCommit = autoCommit;
    }

    /**
     * Read-only mode is not supported.
     *
     * @param readOnly <code>true</code> enables read-only mode;
     *        <code>false</code> disables it
     * @throws UnsupportedMethodError is thrown
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setReadOnly(boolean)");
    }

    /**
     * Returns a null.
     *
     * @return a String object that will have the name of
     *         the catalog for this connection; could be null.
     * @exception SQLException if a database access error occurs
     */
    public java.lang.String getCatalog() throws SQLException {
        validate();
        return null;
    }

    /**
     * Catalogs are not supported.
     *
     * @param catalog - the name of a catalog (subspace in this
     *                Connection object's database) in which to work
     * @throws UnsupportedMethodError is thrown
     * @see #getCatalog
     */
    public void setCatalog(java.lang.String catalog) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setCatalog(String)");
    }

    /**
     * Gets the metadata regarding this connection's database.
     *
     * @return a DatabaseMetaData object for this Connection object
     * @exception SQLException if a database access error occurs
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        validate();
        // A new metadata object is made on each call, bound to this connection.
        return new DBSLDatabaseMetaData(this);
    }

    /**
     * Warnings are not reported.
     *
     * @return always null
     * @exception SQLException if this method is called on a closed connection
     */
    public SQLWarning getWarnings() throws SQLException {
        validate();
        return null;
    }

    // JDBC 3.0 methods
    
    /**
     * Unimplemented.
     */
    public Savepoint setSavepoint() throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setSavepoint()");
        return null; // never reached
    }

    /**
     * Unimplemented.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "releaseSavepoint(Savepoint)");
    }

    /**
     * Unimplemented.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "rollback(Savepoint)");
    }


    /**
     * Creates a Statement object for sending SQL statements to the database.
     * SQL statements without parameters are normally executed using Statement objects.
     * If the same SQL statement is executed many times, it is more efficient to use a
     * PreparedStatement object
     *
     * @return a new Statement object
     * @exception SQLException if a database access error occurs
     *
     */
    public Statement createStatement() throws SQLException {
        validate();
        return new DBSLStatement(this);
    }

    /**
     * Not supported.
     *
     * @param resultSetType one of the following ResultSet constants:
     * ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE,
     * or ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency one of the following ResultSet constants:
     * ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     *
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "createStatement(int,int)");
        return null; // never reached
    }

    /**
     * Not supported.
     *
     * @param resultSetType one of the following ResultSet
     * constants:
     *  ResultSet.TYPE_FORWARD_ONLY,
     *  ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *  ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency one of the following ResultSet
     *  constants:
     *  ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability one of the following ResultSet
     *  constants:
     *  ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *  ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     * @see ResultSet
     */
    public Statement
        createStatement(int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "createStatement(int,int,int)");
        return null; // never reached
    }


    /**
     * Retrieves the Map object associated with this
     * Connection object. The returned map is always empty.
     *
     * @return the java.util.Map object associated
     *         with this Connection object
     * @see #setTypeMap
     */
    public Map getTypeMap() throws SQLException {
        validate();
        // A new empty map on each call, so changes by the caller have no effect here.
        return new HashMap(0);
    }

    /**
     * Type maps are not supported.
     *
     * @param map the java.util.Map object to install
     *            as the replacement for this Connection
     *            object's default type map
     * @throws UnsupportedMethodError is thrown
     * @see #getTypeMap
     */
    public void setTypeMap(Map map) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setTypeMap(Map)");
    }

    /**
     * Not supported.
     *
     * @param sql an SQL statement that may contain one or more '?'
     * parameter placeholders
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     */
    public String nativeSQL(String sql) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "nativeSQL(String)");
        return null; // never reached
    }

    /**
     * Callable statements are not supported.
     *
     * @param sql an SQL statement that may contain one or more '?'
     * parameter placeholders.
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     */
    public CallableStatement
        prepareCall(String sql) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "prepareCall(String)");
        return null; // never reached
    }

    /**
     * Callable statements are not supported.
     *
     * @param resultSetType a result set type; one of
     *        ResultSet.TYPE_FORWARD_ONLY,
     *        ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *        ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency a concurrency type; one of
     *        ResultSet.CONCUR_READ_ONLY or
     *        ResultSet.CONCUR_UPDATABLE
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     */
    public CallableStatement
        prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "prepareCall(String, int, int)");
        return null; // never reached
    }

    /**
     * Callable statements are not supported.
     *
     * @param resultSetType one of the following ResultSet constants:
     *        ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *        ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency one of the following ResultSet constants:
     *         ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability one of the following ResultSet constants:
     *        ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *        ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     * @see ResultSet
     */
    public CallableStatement prepareCall(
            String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "prepareCall(String, int, int, int)");
        return null; // never reached
    }

    /**
     * Creates a PreparedStatement object for sending
     * parameterized SQL statements to the database.
     * A SQL statement with or without IN parameters can be
     * pre-compiled and stored in a PreparedStatement object. This object
     * can then be used to efficiently execute this statement
     * multiple times.
     *
     * @param sql an SQL statement that may contain one or more '?' IN
     * parameter placeholders
     * @return a new PreparedStatement object containing the
     * pre-compiled statement; will never be null
    */
    public PreparedStatement
        prepareStatement(String sql) throws SQLException {
        validate();
        return new DBSLPreparedStatement(this, sql);
    }


    /**
     * Auto-generated keys are not supported.
     *
     * @param sql an SQL statement that may contain one or more '?' IN
     * parameter placeholders
     * @param autoGeneratedKeys a flag indicating AUTO_GENERATED_KEYS
     * or NO_GENERATED_KEYS
     * @return never returns
     * @throws UnsupportedMethodError is thrown
     */
    public PreparedStatement
        prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "prepareStatement(String, int)");
        return null; // never reached
    }

    /**
     * Creates a PreparedStatement object that will
     * generate ResultSet objects with the given type and concurrency.
     * Only the default values are supported.
     *
     * @param resultSetType a result set type; one of
     *        ResultSet.TYPE_FORWARD_ONLY,
     *        ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *        ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency a concurrency type; one of
     *        ResultSet.CONCUR_READ_ONLY or
     *        ResultSet.CONCUR_UPDATABLE
     * @return a new PreparedStatement object containing the
     * pre-compiled SQL statement that will produce ResultSet
     * objects with the given type and concurrency
     * @throws SQLException if a database access occurs
     * @throws UnsupportedMethodError if parameter values are not
     *         equal to default values, ResultSet.FORWARD_ONLY and
     *         ResultSet.CONCUR_READ_ONLY
     */
    public PreparedStatement prepareStatement(
        String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException {
        validate();

        // Only the default type and concurrency are accepted, and they are delegated to the
        // one-argument form; anything else throws.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY
                && resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) {
            return prepareStatement(sql);
        } else {
            DBSLErrorHandler.throwUnsupportedMethodError(
                this, "prepareStatement(String, int, int)");
            return null; // never reached
        }
    }

    /**
     * Creates a PreparedStatement object that will
     * generate ResultSet objects with the given type,
     * concurrency, and holdability.
     * Only the default values are supported.
     *
     * @param resultSetType one of the following ResultSet constants:
     *        ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *        ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency one of the following ResultSet constants:
     *         ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability one of the following ResultSet constants:
     *        ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *        ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @param sql SQL containing one or more '?' IN parameter placeholders
     * @return a new PreparedStatement object, containing the
     * pre-compiled SQL statement, that will generate ResultSet objects
     * with the given type, concurrency, and holdability
     * @throws UnsupportedMethodError if parameter values are not
     *         equal to ResultSet.TYPE_FORWARD_ONLY,
     *         ResultSet.CONCUR_READ_ONLY and
     *         ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @see ResultSet
     */
    public PreparedStatement prepareStatement(
            String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        validate();

        // Same as the three-argument form, and in addition holdability must be
        // CLOSE_CURSORS_AT_COMMIT, whatever setHoldability stored.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY
            && resultSetConcurrency == ResultSet.CONCUR_READ_ONLY
            && resultSetHoldability == ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            return prepareStatement(sql);
        } else {
            DBSLErrorHandler.throwUnsupportedMethodError(
                this, "prepareStatement(String, int, int, int)");
            return null; // never reached
        }
    }


    /**
     * Prepared statements returning auto-generated keys are not
     * supported.
     *
     * @throws UnsupportedMethodError will always be thrown.
     * @param statement a SQL statement string.
     * @param columns is an array which indicates the index value of the
     * key column.
     * @return never returns
     */
    public PreparedStatement prepareStatement(String statement,
        int[] columns) throws SQLException
    {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "prepareStatement(String, int[])");
        return null; // never reached
    }

    // This operation is not allowed.
    /**
     * Creates a savepoint with the passed-in name within the
     * current transaction. Fails as Savepoints are not supported.
     *
     * @param statement
     * @return Savepoint
     */
    public Savepoint setSavepoint(java.lang.String statement)
        throws SQLException
    {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(
            this, "setSavepoint(String)");
        return null; // never reached
    }

    /**
     * Creates a prepared statement for returning the key columns.
     * Fails as this operation is not allowed.
     *
     * @param statement
     * @param columnNames is the column name for which the keys are desired.
     * @return PreparedStatement object
     */
    public PreparedStatement prepareStatement(String statement,
                                        String[] columnNames)
        throws SQLException
    {
        validate();
        DBSLErrorHandler.throwUnsupportedMethodError(this,
            "prepareStatement(String, String[])");

        return null; // never reached
    }

    /**
     * Disconnect the connection from the database.
     *
     * @throws SQLException
     */
    public void disconnect() throws SQLException {
        // Unlike close(), this disconnects the default area as well and leaves isClosed false.
        validate();
        DBSLAccess.disconnect(conDA);
    }

    /**
     * Return true if this is the default connection.
     * */
    public boolean isDefault() {
        return defaultConn;
    }

    /**
     * Returns true if the the connection is shareable.
     * */
    public boolean isShareable() {
        return shareableConn;
    }

    /**
     * The jdbc methods and the runtime profiles need access to this.
     * */
    ConnectionDescriptorArea getConDA() {
        return conDA;
    }

    /**
     * Check if already closed, throws an SQLException if true.
     * */
    private void validate() throws SQLException {
        // Every JDBC method except isClosed and close calls this first, so use after close()
        // raises an SQLException.
        if (isClosed) {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql_0004", new Object[] {this});
        }
    }

    public void abort(Executor x) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "abort(Executor)");
    }

    public Array createArrayOf(String name, Object[] x) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createArrayOf(String, Object[])");
        return null;
    }

    public Blob createBlob() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createBlob()");
        return null;
    }

    public Clob createClob() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createClob()");
        return null;
    }

    public NClob createNClob() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createNClob()");
        return null;
    }

    public SQLXML createSQLXML() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createSQLXML()");
        return null;
    }

    public Struct createStruct(String name, Object[] x) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "createStruct(String, Object[])");
        return null;
    }

    public Properties getClientInfo() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getClientInfo()");
        return null;
    }

    public String getClientInfo(String name) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getClientInfo(String)");
        return null;
    }

    public int getNetworkTimeout() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getNetworkTimeout()");
        return 0;
    }

    public String getSchema() throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getSchema()");
        return null;
    }

    public boolean isValid(int index) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isValid(int)");
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isWrapperFor(Class)");
        return false;
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        throw new SQLClientInfoException("Method setClientInfo(String, String) is not supported", null);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException("Method setClientInfo(Properties) is not supported", null);
    }

    public void setNetworkTimeout(Executor x, int value) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setNetworkTimeout(Executor, int)");
    }

    public void setSchema(String name) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "setSchema(String)");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }
}
