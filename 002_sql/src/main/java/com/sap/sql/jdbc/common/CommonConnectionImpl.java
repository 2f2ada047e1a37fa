package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.common.dbmetadata.DDICDatabaseMetaData;
import com.sap.sql.jdbc.common.dbmetadata.Filter;
import com.sap.sql.jdbc.common.dbmetadata.SearchableCatalogReader;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.jts.JTSManager;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.SQLStatement;
import com.sap.tc.logging.Location;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of <code>CommonConnection</code>.
 */
public class CommonConnectionImpl
        implements CommonConnection, ServiceConnection, ConnectionHandle {
    // tracer
    private final static Location TRACE = Location.getLocation(
            CommonConnectionImpl.class);

    // the connection context for the connection
    protected ConnectionContext connectionContext = null;

    // the reference to the pooled connection
    protected CommonPooledConnection commonPoolConn;

    // the native connection that this connection wraps
    protected Connection nativeConnection = null;

    // whether the connection is closed
    protected boolean isClosed = false;

    // the JTS manager for this connection
    protected JTSManager statementManager = null;

    // a collection of all open commom statements for this connection
    protected HashSet<MonitoredStatement> openStatements = new HashSet<MonitoredStatement>();

    // a collection of all open native statements for this connection
    protected HashSet openNativeStatements = null;

    // whether the native DB and its JDBC driver support uncommitted read
    protected boolean nativeSupportsUncommittedRead = true;

    // flag is set when the maximum number of statements is exceeded
    protected boolean tooManyStatements = false;

    private CommonServiceContext serviceContext = null;

    /**
     * Constructor. The <code>ConnectionContext</code> and
     * <code>JTSManager</code> are extracted from the
     * <code>CommonPooledConnection</code>.
     *
     * @param commonPooledConnection
     *            the <code>CommonPooledConnection</code> for the connection
     *            to be created
     * @param connection
     *            the native Connection that this <code>Connection</code> wraps
     * @param supportsUncommittedRead
     *            whether the native DB and its JDBC driver support uncommitted
     *            read
     */
    CommonConnectionImpl(CommonPooledConnection commonPooledConnection,
            Connection connection, boolean supportsUncommittedRead) {
        commonPoolConn = commonPooledConnection;
        nativeConnection = connection;
        nativeSupportsUncommittedRead = supportsUncommittedRead;
        connectionContext = commonPooledConnection.getConnectionContext();
        statementManager = commonPooledConnection.getStatementManager();
        // A new handle starts in state 0, so its first validated call runs the deferred actions of
        // the pooled connection.
        commonPoolConn.setTransactionState(0);
    }

    /**
     * Creates a <code>Statement</code> for sending SQL statements to the
     * database.
     *
     * @return a <code>Statement</code> object
     * 
     * @exception SQLException
     *                if a database access error occurs
     *
     */
    public Statement createStatement() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("createStatement()");
        }
        try {
            validate();
            // Creating a common Statement does not change the transaction state, unlike prepare,
            // which raises it to at least 2. The statement is registered before the count check so
            // that it is included in any warning.
            CommonStatement stmt = new CommonStatement(this, nativeConnection);
            openStatements.add(stmt);
            checkStatementNumber();
            return stmt;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a <code>PreparedStatement</code> for sending parametrized SQL
     * statements to the database.
     *
     * @return a <code>PreparedStatement</code> object
     * 
     * @exception SQLException
     *                if a database access error occurs
     *
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        PreparedStatement ps = null;
        if (TRACE.bePath()) {
            TRACE.entering("prepareStatement(String)", new Object[] { sql });
        }
        try {
            // A null SQL string is rejected before validate runs, so even a closed handle reports
            // the illegal argument first.
            if (null == sql) {
                throw new SAPIllegalArgumentException(TRACE,
                        "com.sap.exception.standard_0001", new Object[] {
                        "sql" });
            }
            ps = prepare(sql, null);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(ps);
            }
        }
        return ps;
    }

    /**
     * Creates a <code>PreparedStatement</code> for sending parametrized SQL
     * statements to the database. The source information is ignored.
     *
     * @return a <code>PreparedStatement</code> object
     * 
     * @exception SQLException
     *                if a database access error occurs
     *
     */
    public PreparedStatement prepareStatement(String sql, String sourceName,
            int sourceLineNumber, long timestamp) throws SQLException{
    	// The source name, line number and timestamp are not used. The call behaves exactly like
    	// prepareStatement(String).
    	return prepareStatement(sql);
    }
    
    /**
     * Creates a <code>PreparedStatement</code> for sending parametrized SQL
     * statements to the database.
     *
     * @return a <code>PreparedStatement</code> object
     * 
     * @exception SQLException
     *                if a database access error occurs
     *
     */
    public PreparedStatement prepareStatement(SQLStatement tree)
            throws SQLException {
        PreparedStatement ps = null;
        if (TRACE.bePath()) {
            TRACE.entering("prepareStatement(SQLStatement)");
        }
        try {
            // A null tree is rejected before validate and before rendering, in the same way as
            // null SQL.
            if (null == tree) {
                throw new SAPIllegalArgumentException(TRACE,
                        "com.sap.exception.standard_0001", new Object[] {
                        "tree" });
            }
            // The tree is rendered as SQL for the vendor of this connection. That text is also the
            // key used for the statement pool lookup in prepare.
            ps = prepare(tree.toSqlString(connectionContext.getVendorID()),
                    tree);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(ps);
            }
        }
        return ps;
    }

    /**
     * Clears all warnings reported for this <code>Connection</code> object.
     * After a call to this method the method <code>getWarnings</code> returns
     * null until a new warning is reported for this <code>Connection</code>
     * object.
     *
     * @exception SQLException
     *                if a database error occurs
     */
    public void clearWarnings() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("clearWarnings()");
        }
        try {
            // On a closed handle, clearing warnings does nothing instead of throwing. getWarnings,
            // by contrast, throws through validate.
            if (isClosed) {
                return;
            }
            nativeConnection.clearWarnings();
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Releases the <code>Connection</code>'s statements, result sets, and
     * connections resources.
     *
     * @exception SQLException
     *                if a database error occurs while closing the statements
     */
    public void close() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            close(true);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Makes persistent all changes done in this transaction and releases any
     * locks held by the <code>Connection</code>.
     * 
     * @exception SQLException
     *                if a database error occurs, XA is enabled or autocommit
     *                is enabled
     */
    public void commit() throws SQLException {
        boolean roTx = false;
        if (TRACE.bePath()) {
            TRACE.entering("commit()");
        }
        try {
            validate();
            // commit is not allowed when XA is enabled
            if (commonPoolConn.isXA) {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1149",
                        new Object[] { "Connection.commit()" });
            }
            if (connectionContext.getAutoCommit()) {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1134",
                        new Object[] { "commit()" });
            }
            // For states up to 2, no native commit is issued. The finally block still closes the
            // result sets and resets the state to 0.
            int txState = commonPoolConn.getTransactionState();
            if (txState <= 2) {
                // pure read-only transaction: skip the native commit
                roTx = true;
                return;
            }
            nativeConnection.commit();
        } finally {
            // Result sets are closed on every path, including the XA and auto-commit errors and
            // the skipped native call.
            closeResultSets();
            // The null check lets the state reset be skipped when invalidate has already released
            // the pooled connection reference.
            if (commonPoolConn != null) {
                commonPoolConn.setTransactionState(0);
            }
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Gets the current autocommit status for this <code>Connection</code>.
     * 
     * @return <code>true</code> if autocommit is turned on for this
     *         <code>Connection</code>; <code>false</code> otherwise.
     * @exception SQLException
     *                if a database access error occurs
     */
    public boolean getAutoCommit() throws SQLException {
        // This only checks that the handle is open and does not run deferred actions. A setting
        // read or written here stays pending in the pooled connection until validate runs at state
        // 0.
        validateDeferredAction();
        return commonPoolConn.getAutoCommit();
    }

    /**
     * Retrieves the first warning reported by calls on this
     * <code>Connection</code>. Subsequent warnings on this
     * <code>Connection</code> (if any) are chained to the SQLWarning returned
     * by this method.
     * 
     * @return the first <code>SQLWarning</code> or null
     * @exception SQLException
     *                if a database access error occurs
     */
    public SQLWarning getWarnings() throws SQLException {
        validate();
        return nativeConnection.getWarnings();
    }

    /**
     * Returns <code>true</code> if this Connection has been closed.
     *
     * @return <code>true</code> if this connection has been closed;
     *         <code>false</code> otherwise
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public boolean isClosed() throws SQLException {
        // Don't call validate, just return the flag. User may need to know
        // whether the connection is closed.
        return isClosed;
    }

    /**
     * Undoes all changes made in the current transaction and releases any locks
     * held by this <code>Connection</code> object.
     * 
     * @exception SQLException
     *                if a database access error occurs, XA is enabled or
     *                autocommit is turned on in the connection context
     */
    public void rollback() throws SQLException {
        boolean roTx = false;
        if (TRACE.bePath()) {
            TRACE.entering("rollback()");
        }
        try {
            validate();
            if (commonPoolConn.isXA) {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1149",
                        new Object[] { "Connection.rollback()" });
            }
            if (connectionContext.getAutoCommit()) {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1134",
                        new Object[] { "rollback()" });
            }
            int txState = commonPoolConn.getTransactionState();
            // This mirrors commit. For states up to 2, no native rollback is issued, but the
            // result sets are still closed and the state is still reset.
            if (txState <= 2) {
                // pure read-only transaction: skip the native rollback
                roTx = true;
                return;
            }
            nativeConnection.rollback();
        } finally {
            closeResultSets();
            if (commonPoolConn != null) {
                commonPoolConn.setTransactionState(0);
            }
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Sets this <code>Connection</code> object's autocommit mode. If autocommit
     * mode is enabled, every SQL statement is executed and committed as a
     * separate transaction. Otherwise, commit and rollback mode have to be used
     * to end a transaction.
     * 
     * @param autoCommit
     *            <code>true</code>, turns autocommit mode on, and
     *            <code>false</code>, turns autocommit mode off.
     * @exception SQLException
     *                if a database access error occurs
     * @see #getAutoCommit
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setAutoCommit(boolean)",
                    new Object[] { new Boolean(autoCommit) });
        }
        try {
            validateDeferredAction();
            // The value is handed to the pooled connection, which may defer it. It is not set on
            // the native connection here.
            commonPoolConn.setAutoCommit(autoCommit);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Sets the transaction isolation level.
     *
     * @param level
     *            one of the TRANSACTION_* isolation values with the exception
     *            of TRANSACTION_NONE; some databases may not support other
     *            values
     * @exception SQLException
     *                if a database access error occurs
     * @see DatabaseMetaData#supportsTransactionIsolationLevel
     */
    public void setTransactionIsolation(int level) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("setTransactionIsolation(int)",
                    new Object[] { new Integer(level) });
        }
        try {
            validateDeferredAction();
            // As with auto-commit, the level goes to the pooled connection and may be applied only
            // by a later validate.
            commonPoolConn.setTransactionIsolation(level);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Retrieves this <code>Connection</code> object's current transaction
     * isolation level.
     * 
     * @return the current TRANSACTION_* mode value
     * @exception SQLException
     *                if a database access error occurs
     */
    public int getTransactionIsolation() throws SQLException {
        validateDeferredAction();
        return commonPoolConn.getTransactionIsolation();
    }

    /**
     * Retrieves the <code>com.sap.sql.jdbc.common.CommonDatabaseMetaData</code>
     * object of this <code>Connection</code>.
     * 
     * @see com.sap.sql.jdbc.common.CommonDatabaseMetaData
     * @return the <code>DatabaseMetaData</code> object for this connection
     * @exception SQLException
     *                if a database access error occurs during the construction
     *                of a <code>DatabaseMetaData</code> object.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        validate();
        
        // The table names are read from the runtime catalog, the tables
        // themselves are resolved through the catalog reader.
        CatalogReader reader = getCatalogReader();
        SearchableCatalogReader searchableReader = new SearchableCatalogReader() {
            public Set<Table> getMatchingTables(Filter<Table> filter) throws SQLException {
                // The table names come from a query on this handle. That query raises the
                // transaction state to at least 2 and sits in openStatements until it is closed in
                // the finally block.
                PreparedStatement pstmt = prepareStatement("SELECT name FROM bc_dddbtablert");
                try{
                    Set<Table> set = new HashSet<Table>();
                    ResultSet rs = pstmt.executeQuery();
                    try{
                        while(rs.next()){
                            String name = rs.getString(1);
                            Table candidate = getTable(name);
                            // A name the catalog reader cannot resolve gives null and is skipped.
                            // A table found twice is stored once, because the result is a set.
                            if(candidate != null && filter.matches(candidate)){
                                set.add(candidate);
                            }
                        }
                    }finally{
                        // The result set is closed before the statement, on both normal and error
                        // paths.
                        rs.close();
                    }
                    return set;
                }finally{
                    pstmt.close();
                }
            }
            public Table getTable(String schemaName, String tableName) throws SQLException {
                // The lookups by name go straight to the catalog reader taken when getMetaData was
                // called.
                return reader.getTable(schemaName, tableName);
            }
            public boolean existsTable(String schemaName, String tableName) throws SQLException {
                return reader.existsTable(schemaName, tableName);
            }
            public Table getTable(String tableName) throws SQLException {
                return reader.getTable(tableName);
            }
            public boolean existsTable(String tableName) throws SQLException {
                return reader.existsTable(tableName);
            }
        };
        DDICDatabaseMetaData ddicMetaData = new DDICDatabaseMetaData(searchableReader);
        // The native metadata and the catalog-based metadata are combined. Each call builds a new
        // object and does not reuse an earlier one.
        return new CommonDatabaseMetaData(nativeConnection.getMetaData(), ddicMetaData);
    }

    /**
     * Converts the given SQL statement into the system's native SQL grammar. A
     * driver may convert the JDBC sql grammar into its system's native SQL
     * grammar prior to sending it; nativeSQL returns the native form of the
     * statement that the driver would have sent.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            markers
     * @return the native form of this statement
     * @exception SQLException
     *                if a database access error occurs
     */
    public String nativeSQL(String sql) throws SQLException {
        validate();
        // Unsupported methods still call validate first. On a closed handle, the caller therefore
        // gets the closed error rather than the unsupported one.
        throw Syslog.createUnsupportedMethodError(this, "nativeSQL");
    }

    /**
     * Puts this connection in read-only mode as a hint to the driver to enable
     * database optimizations.
     * 
     * @param readOnly
     *            <code>true</code> enables read-only mode; <code>false</code>
     *            disables it
     * @exception SQLException
     *                if a database access error occurs
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setReadOnly");
    }

    /**
     * Tests whether this connection is in read-only mode .
     *
     * @exception SQLException
     *                if a database access error occurs
     */
    public boolean isReadOnly() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "isReadOnly");
    }

    /**
     * Sets the given catalog name in order to select a subspace of this
     * Connections database in which to work.
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public void setCatalog(String catalog) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setCatalog");
    }

    /**
     * Returns the Connection's current catalog name.
     * 
     * @return the current catalog name or null
     * @exception SQLException
     *                if a database access error occurs
     */
    public String getCatalog() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "getCatalog");
    }

    /**
     * Creates a Statement object that will generate ResultSet objects with the
     * given type and concurrency. This method is the same as the createStatement
     * method above, but it allows the default result set type and concurrency to
     * be overridden.
     * 
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            a concurrency type; one of ResultSet.CONCUR_READ_ONLY or
     *            ResultSet.CONCUR_UPDATABLE
     * @return a new Statement object
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "createStatement");
    }

    /**
     * Creates a Statement object that will generate ResultSet objects with the
     * given type, concurrency, and holdability. This method is the same as the
     * createStatement method above, but it allows the default result set type,
     * concurrency, and holdability to be overridden.
     * 
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            one of the following ResultSet constants: ResultSet.CONCUR_READ_ONLY
     *            or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability
     *            one of the following ResultSet constants:
     *            ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *            ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return a new Statement object
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public Statement createStatement(int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "createStatement");
    }

    /**
     * Creates a CallableStatement object for calling database stored
     * procedures.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders. Typically this statement is a JDBC function call
     *            escape string.
     * @return a new CallableStatement object containing the pre-compiled SQL
     *         statement
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareCall");
    }

    /**
     * Creates a CallableStatement object that will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the
     * prepareCall method above, but it allows the default result set type and
     * result set concurrency type to be overridden.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders. Typically this statement is a JDBC function call
     *            escape string.
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            a concurrency type; one of ResultSet.CONCUR_READ_ONLY or
     *            ResultSet.CONCUR_UPDATABLE
     * @return a new CallableStatement object containing the pre-compiled SQL
     *         statement
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareCall");
    }

    /**
     * Creates a CallableStatement object that will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the
     * prepareCall method above, but it allows the default result set type,
     * result set concurrency type and holdability to be overridden.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders. Typically this statement is a JDBC function call
     *            escape string.
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            a concurrency type; one of ResultSet.CONCUR_READ_ONLY or
     *            ResultSet.CONCUR_UPDATABLE
     * @return a new CallableStatement object containing the pre-compiled SQL
     *         statement
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareCall");
    }

    /**
     * Creates a default PreparedStatement object that has the capability to
     * retrieve auto-generated keys. The given constant tells the driver whether
     * it should make auto-generated keys available for retrieval. This
     * parameter is ignored if the SQL statement is not an <code>INSERT</code>
     * statement, or an SQL statement able to return auto-generated keys (the
     * list of such statements is vendor-specific).
     * <P>
     * <B>Note:</B> This method is optimized for handling parametric SQL
     * statements that benefit from precompilation. If the driver supports
     * precompilation, the method <code>prepareStatement</code> will send the
     * statement to the database for precompilation. Some drivers may not support
     * precompilation. In this case, the statement may not actually be compiled
     * until it is executed.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' IN parameter
     *            placeholders
     * @param autoGeneratedKeys
     *            a flag indicating whether auto-generated keys should be returned;
     *            one of <code>Statement.RETURN_GENERATED_KEYS</code> or
     *            <code>Statement.NO_GENERATED_KEYS</code>
     * @return a new <code>PreparedStatement</code> object, containing the
     *         pre-compiled SQL statement, that will have the capability of returning
     *         auto-generated keys
     * @exception SQLException
     *                if a database access error occurs
     * 
     * 
     * 
     */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
    }

    /**
     * Creates a default PreparedStatement object capable of returning the
     * auto-generated keys designated by the given array. This array contains the
     * indexes of the columns in the target table that contain the auto-generated
     * keys that should be made available. This array is ignored if the SQL
     * statement is not an <code>INSERT</code> statement, or an SQL statement
     * able to return auto-generated keys (the list of such statements is
     * vendor-specific).
     * <P>
     * An SQL statement with or without IN parameters can be pre-compiled and
     * stored in a <code>PreparedStatement</code> object. This object can then
     * be used to efficiently execute this statement multiple times.
     * <P>
     * <B>Note:</B> This method is optimized for handling parametric SQL
     * statements that benefit from precompilation. If the driver supports
     * precompilation, the method <code>prepareStatement</code> will send the
     * statement to the database for precompilation. Some drivers may not support
     * precompilation. In this case, the statement may not actually be compiled
     * until it is executed.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' IN parameter
     *            placeholders
     * @param columnIndexes
     *            an array of column indexes indicating the columns that should be
     *            returned from the inserted row
     * @return a new <code>PreparedStatement</code> object, containing the
     *         pre-compiled SQL statement, that is capable of returning the
     *         auto-generated keys designated by the given array of column indexes
     * @exception SQLException
     *                if a database access error occurs
     * 
     * 
     */
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
    }

    /**
     * Creates a PreparedStatement object that will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the
     * prepareStatement method above, but it allows the default result set type
     * and concurrency to be overridden.
     * 
     * @param sql
     *            a String object that is the SQL statement to be sent to the
     *            database; may contain one or more '?' IN parameters
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            a concurrency type; one of ResultSet.CONCUR_READ_ONLY or
     *            ResultSet.CONCUR_UPDATABLE
     * @return a new PreparedStatement object containing the pre-compiled SQL
     *         statement that will produce ResultSet objects with the given type
     *         and concurrency
     * 
     * @exception SQLException
     *                if a database access error occurs
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
    }

    /**
     * Creates a PreparedStatement object that will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the
     * prepareStatement method above, but it allows the default result set type,
     * concurrency, and holdability to be overridden.
     * 
     * @param sql
     *            a String object that is the SQL statement to be sent to the
     *            database; may contain one or more '?' IN parameters
     * @param resultSetType
     *            a result set type; one of ResultSet.TYPE_FORWARD_ONLY,
     *            ResultSet.TYPE_SCROLL_INSENSITIVE, or
     *            ResultSet.TYPE_SCROLL_SENSITIVE
     * @param resultSetConcurrency
     *            one of the following ResultSet constants: ResultSet.CONCUR_READ_ONLY
     *            or ResultSet.CONCUR_UPDATABLE
     * @param resultSetHoldability
     *            one of the following ResultSet constants:
     *            ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *            ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return a new PreparedStatement object, containing the pre-compiled SQL
     *         statement, that will generate ResultSet objects with the given type,
     *         concurrency, and holdability
     * @exception SQLException
     *                if a database access error occurs or the given parameters are
     *                not ResultSet constants indicating type, concurrency, and
     *                holdability
     * 
     * 
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
    }

    /**
     * Creates a default PreparedStatement object capable of returning the
     * auto-generated keys designated by the given array. This array contains the
     * names of the columns in the target table that contain the auto-generated
     * keys that should be returned. This array is ignored if the SQL statement is
     * not an <code>INSERT</code> statement, or an SQL statement able to return
     * auto-generated keys (the list of such statements is vendor-specific).
     * 
     * <P>
     * An SQL statement with or without IN parameters can be pre-compiled and
     * stored in a PreparedStatement object. This object can then be used to
     * efficiently execute this statement multiple times.
     * <P>
     * <B>Note:</B> This method is optimized for handling parametric SQL
     * statements that benefit from precompilation. If the driver supports
     * precompilation, the method <code>prepareStatement</code> will send the
     * statement to the database for precompilation. Some drivers may not support
     * precompilation. In this case, the statement may not actually be compiled
     * until it is executed.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' IN parameter
     *            placeholders
     * @param columnNames
     *            an array of column names indicating the columns that should be
     *            returned from the inserted row
     * @return a new <code>PreparedStatement</code> object, containing the
     *         pre-compiled statement, that is capable of returning the
     *         auto-generated keys designated by the given array of column names
     * @exception SQLException
     *                if a database access error occurs
     * 
     * 
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "prepareStatement");
    }

    /**
     * Retrieves the current holdability of <code>ResultSet</code> objects
     * created using this <code>Connection</code> object.
     * 
     * @return the holdability, one of ResultSet.HOLD_CURSORS_OVER_COMMIT or
     *         ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @exception SQLException
     *                if a database access error occurs
     * 
     * 
     */
    public int getHoldability() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "getHoldability");
    }

    /**
     * Changes the holdability of <code>ResultSet</code> objects created using
     * this <code>Connection</code> object.
     * 
     * @exception SQLException
     *                if a database access occurs or the holdability is not
     *                supported
     * @see ResultSet
     * 
     * 
     */
    public void setHoldability() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setHoldability");
    }

    /**
     * Creates an unnamed savepoint in the current transaction and returns the
     * new <code>Savepoint</code> object that represents it.
     * 
     * @return the new <code>Savepoint</code> object
     * @exception SQLException
     *                if a database access error occurs or this
     *                <code>Connection</code> object is currently in auto-commit
     *                mode
     * @see Savepoint
     * 
     * 
     */
    public Savepoint setSavepoint() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setSavepoint");
    }

    /**
     * Creates a savepoint with the given name in the current transaction and
     * returns the new <code>Savepoint</code> object that represents it.
     * 
     * @param name
     *            a <code>String</code> containing the name of the savepoint
     * @return the new <code>Savepoint</code> object
     * @exception SQLException
     *                if a database access error occurs or this
     *                <code>Connection</code> object is currently in auto-commit
     *                mode
     * @see Savepoint
     * 
     * 
     */
    public Savepoint setSavepoint(String name) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setSavepoint");
    }

    /**
     * Retrieves the <code>Map</code> object associated with this
     * <code>Connection</code> object. Unless the application has added an
     * entry, the type map returned will be empty.
     * 
     * @return the <code>java.util.Map</code> object associated with this
     *         <code>Connection</code> object
     * @exception SQLException
     *                if a database access error occurs
     * @see #setTypeMap(Map) setTypeMap
     */
    public Map getTypeMap() throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "getTypeMap");
    }

    /**
     * Installs the given <code>TypeMap</code> object as the type map for
     * this <code>Connection</code> object. The type map will be used for the
     * custom mapping of SQL structured types and distinct types.
     * 
     * @param map
     *            the <code>java.util.Map</code> object to install as the
     *            replacement for this <code>Connection</code> object's
     *            default type map
     * @exception SQLException
     *                if a database access error occurs or the parameter supplied
     *                is not a <code>java.util.Map</code> object
     * @see #getTypeMap() getTypeMap
     * 
     * 
     * 
     */
    public void setTypeMap(Map map) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setTypeMap");
    }

    /**
     * Removes the given <code>Savepoint</code> object from the current
     * transaction. Any reference to the savepoint after it have been removed will
     * cause an <code>SQLException</code> to be thrown.
     * 
     * @param savepoint
     *            the <code>Savepoint</code> object to be removed
     * @exception SQLException
     *                if a database access error occurs or the given
     *                <code>Savepoint</code> object is not a valid savepoint in the
     *                current transaction
     * 
     * 
     * 
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "releaseSavepoint");
    }

    /**
     * Undoes all changes made after the given <code>Savepoint</code> object was
     * set. This method should be used only when auto-commit has been disabled.
     * 
     * @param savepoint
     *            the <code>Savepoint</code> object to roll back to
     * @exception SQLException
     *                if a database access error occurs, the
     *                <code>Savepoint</code> object is no longer valid, or this
     *                <code>Connection</code> object is currently in auto-commit
     *                mode
     * @see Savepoint
     * @see #rollback()
     * 
     * 
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "rollback(Savepoint)");
    }

    /**
     * Changes the holdability of <code>Result</code> objects created using
     * this <code>Connection</code> object to the given holdability.
     * 
     * @param holdability
     *            a <code>ResultSet</code> holdability constant; one of
     *            <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     *            <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @exception SQLException
     *                if a database access occurs, the given parameter is not a
     *                <code>ResultSet</code> constant indicating holdability, or the
     *                given holdability is not supported
     * @see #getHoldability
     * @see ResultSet
     * 
     * 
     */
    public void setHoldability(int holdability) throws SQLException {
        validate();
        throw Syslog.createUnsupportedMethodError(this, "setHoldability");
    }

    // ************************************************************
    // SAP DB extension methods
    // ************************************************************
    public ConnectionContext getConnectionContext() {
        return connectionContext;
    }

    /**
     * Creates a native Statement object that generates standard ResultSet
     * objects. This method is the same as the native createStatement method above,
     * but it only allows the default result set type and concurrency to be used.
     * 
     * @return a new Statement object
     *
     * @exception SQLException
     *                if a database access error occurs
     */
    public Statement createDirectStatement() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("createDirectStatement()");
        }
        try {
            validate();
            // Statements from the direct methods are not tracked as common statements, so the
            // state is forced to 4. Commit and rollback then always reach the native connection,
            // because 4 is above 2. If the handle is closed in that state, close(boolean) rolls
            // back.
            commonPoolConn.setTransactionState(4);
            Statement s = nativeConnection.createStatement();
            addNativeStatement(s);
            return s;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a native Statement object that will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the native
     * createStatement method above, but it allows the default result set type and
     * concurrency to be overridden.
     * 
     * @param resultSetType
     *            a result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>,
     *            <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or
     *            <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @param resultSetConcurrency
     *            a concurrency type; one of <code>ResultSet.CONCUR_READ_ONLY</code> or
     *            <code>ResultSet.CONCUR_UPDATABLE</code>
     * @return a new Statement object
     * @exception SQLException
     *                if a database access error occurs
     */
    public Statement createDirectStatement(int resultSetType,
            int resultSetConcurrency) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("createDirectStatement(int, int)",
                    new Object[] { new Integer(resultSetType),
                    new Integer(resultSetConcurrency) });
        }
        try {
            validate();
            // The result set type and concurrency are passed unchanged to the native driver. The
            // state is set to 4 before the driver is called, so it stays 4 even if the driver
            // throws.
            commonPoolConn.setTransactionState(4);
            Statement s = nativeConnection.createStatement(resultSetType,
                    resultSetConcurrency);
            addNativeStatement(s);
            return s;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a native PreparedStatement object. The PreparedStatement will
     * contain the SQL statement passed with the <code>sql</code> parameter.
     * If the SQL statement is not <code>null</code>, it sends the statement
     * to the database for pre-compilation. This method is the same as the native
     * corresponding prepareStatement() method, but it does not return a common
     * PreparedStatement object. Instead it returns a native object implementing
     * the <code>java.sql.PreparedStatement</code> interface.
     * <p>
     * The parameter <code>sql</code> must not contain a <code>null</code>
     * value.
     * 
     * @param sql
     *            the SQL statement containing one or more parameter markers
     * @return a new <code>java.sql.PreparedStatement</code> object
     *
     * @exception SQLException
     *                If a database access error occurs or the parameter
     *                <code>sql</code> contains a <code>null</code> value.
     */
    public PreparedStatement prepareDirectStatement(String sql)
            throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("prepareDirectStatement(String)", new Object[] { sql });
        }
        try {
            validate();
            commonPoolConn.setTransactionState(4);
            // The SQL is passed through without a null check here. The returned native statement
            // is tracked so that closing the handle closes it too.
            PreparedStatement ps = nativeConnection.prepareStatement(sql);
            addNativeStatement(ps);
            return ps;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a native PreparedStatement object. The PreparedStatement will
     * contain the SQL statement passed with the <code>sql</code> parameter.
     * If the SQL statement is not <code>null</code>, it sends the statement
     * to the database for pre-compilation. This method is the same as the native
     * corresponding prepareStatement() method, but it does not return a common
     * PreparedStatement object. Instead it returns a native object implementing
     * the <code>java.sql.PreparedStatement</code> interface.
     * <p>
     * The PreparedStatement produces ResultSet objects with the given type and
     * concurrency. This method is the same as the prepareStatement method above,
     * but it allows the default result set type and concurrency to be overridden.
     * <p>
     * The parameter <code>sql</code> must not contain a <code>null</code>
     * value.
     * 
     * @param sql
     *            the SQL statement containing one or more parameter markers
     * @param resultSetType
     *            a result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>,
     *            <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or
     *            <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @param resultSetConcurrency
     *            a concurrency type; one of <code>ResultSet.CONCUR_READ_ONLY</code> or
     *            <code>ResultSet.CONCUR_UPDATABLE</code>
     * @return a new <code>java.sql.PreparedStatement</code> object
     * 
     * @exception SQLException
     *                If a database access error occurs or the parameter
     *                <code>sql</code> contains a <code>null</code> value.
     */
    public PreparedStatement prepareDirectStatement(String sql,
            int resultSetType, int resultSetConcurrency) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("prepareDirectStatement(String, int, int)",
                    new Object[] { sql, new Integer(resultSetType),
                    new Integer(resultSetConcurrency) });
        }
        try {
            validate();
            commonPoolConn.setTransactionState(4);
            PreparedStatement ps = nativeConnection.prepareStatement(sql,
                    resultSetType, resultSetConcurrency);
            addNativeStatement(ps);
            return ps;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a native CallableStatement object for this connection. This method
     * is the same as the corresponding prepareCall method defined in this class
     * but it returns a native object which implements the
     * <code>java.sql.CallableStatement</code> interface.
     * <p>
     * The parameter <code>sql</code> must not contain a <code>null</code>
     * value.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders. Typically this statement is a JDBC function call
     *            escape string.
     * @return a new <code>java.sql.CallableStatement</code> object
     *
     * @exception SQLException
     *                If a database access error occurs or the parameter
     *                <code>sql</code> contains a <code>null</code> value.
     */
    public CallableStatement prepareDirectCall(String sql) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("prepareDirectCall(String)", new Object[] { sql });
        }
        try {
            validate();
            commonPoolConn.setTransactionState(4);
            // The native callable statement is tracked in the same set as the other direct
            // statements.
            CallableStatement cs = nativeConnection.prepareCall(sql);
            addNativeStatement(cs);
            return cs;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Creates a native CallableStatement object that contains the pre-compiled
     * SQL statement <code>sql</code>, which will generate ResultSet objects
     * with the given type and concurrency. This method is the same as the
     * corresponding prepareCall method given above, but only the
     * <code>resultSetType</code> and <code>resultSetConcurrency</code>
     * type are overridden.
     * <p>
     * The parameter <code>sql</code> must not contain a <code>null</code>
     * value.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders. Typically this statement is a JDBC function call
     *            escape string.
     * @param resultSetType
     *            a result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>,
     *            <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or
     *            <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @param resultSetConcurrency
     *            a concurrency type; one of <code>ResultSet.CONCUR_READ_ONLY</code> or
     *            <code>ResultSet.CONCUR_UPDATABLE</code>
     * 
     * @return a new <code>java.sql.CallableStatement</code> object
     * 
     * @exception SQLException
     *                If a database access error occurs or the parameter
     *                <code>sql</code> contains a <code>null</code> value.
     */
    public CallableStatement prepareDirectCall(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("prepareDirectCall(String, int, int)",
                    new Object[] { sql, new Integer(resultSetType),
                    new Integer(resultSetConcurrency) });
        }
        try {
            validate();
            commonPoolConn.setTransactionState(4);
            CallableStatement cs = nativeConnection.prepareCall(sql,
                    resultSetType, resultSetConcurrency);
            addNativeStatement(cs);
            return cs;
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Retrieves a DatabaseMetaData object that contains metadata about the
     * database to which this native Connection object represents a connection.
     * The metadata includes information about the database's tables, its
     * supported SQL grammar, its stored procedures, the capabilities of this
     * connection, and so on.
     * 
     * @return a <code>DatabaseMetaData</code> object for this Connection object
     *
     * @exception SQLException
     *                if a database access error occurs
     */
    public DatabaseMetaData getDirectMetaData() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getDirectMetaData()");
        }
        try {
            validate();
            // Even reading the native metadata marks the state as 4, so a later close rolls back.
            commonPoolConn.setTransactionState(4);
            return nativeConnection.getMetaData();
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }

    /**
     * Returns a <code>CatalogReader</code> object for the current connection
     * @return a <code>CatalogReader</code> object for the current connection
     * @exception SQLException
     *              if the current connection is closed 
     */
    public CatalogReader getCatalogReader() throws SQLException {
        validate();
        // This validates first, so on a state-0 handle it also runs the deferred actions.
        return commonPoolConn.getCatalogReader();
    }


    /**
     * Returns a ServiceContext for the connection.
     * @return a ServiceContext for the connection
     * @throws SQLException if a database access error occurs
     */
    public Object getServiceContext() throws SQLException {
        validate();
        // The service context is created once per handle, on first use, and every later call
        // returns the same object.
        if (serviceContext == null) {
            serviceContext = new CommonServiceContext(this, nativeConnection,
                    commonPoolConn);
        }
        return serviceContext;
    }

    /**
     * Returns whether the underlying pooled connection is alive.
     * @return true if the underlying pooled connection is alive
     */
    public boolean isAlive() {
        return commonPoolConn.isAlive();
    }
    
    /**
     * Returns a <code>Collection</code> containing all outstanding <code>Statement</code> objects
     * created on this ConnectionHandle.
     * @return a <code>Collection</code> containing all outstanding <code>Statement</code> objects
     * created on this ConnectionHandle.
     */

    public Collection<MonitoredStatement> getOpenStatements()
    {
        // This returns the live set, not a copy, so callers see statements being added and
        // removed. After invalidate, the field is null.
        return openStatements;
    }
    
    /**
     * Returns a reference to the <code>CommonPooledConnection</code> that created this
     * ConnectionHandle.
     * @return a reference to the <code>CommonPooledConnection</code> that created this
     * ConnectionHandle.
     */
    public CommonPooledConnection getPooledConnection()
    {
       return commonPoolConn;
    }

    
    /**
     * Returns a reference to the <code>CommonPooledConnection</code> that created this
     * ConnectionHandle.
     * @return a reference to the <code>CommonPooledConnection</code> that created this
     * ConnectionHandle.
     */
    public ExtendedPooledConnection getExtendedPooledConnection()
    {
       return commonPoolConn;
    }
    
    /**
     * This method is called every time a statement created on this <code>CommonConnectionImpl</code>
     * is closed.
     * @param msc The <code>Statement</code> being closed.
     */
    void statementClosed(Statement msc)
    {
       // Removing a statement that is not in the set changes nothing.
       openStatements.remove(msc);
    }

    /**
     * Close this connection, but first commit or rollback depending on the
     * transaction state if the connection is neither in auto-commit mode nor
     * XA. If an error occurs, it is swallowed (logged). If the 'notify' flag is
     * set to true, it will notify the pooled connection that this connection
     * handle has been closed.
     * 
     * @param notify
     *            whether to notify the pooled connection that this connection
     *            handle has been closed
     */
    protected void close(boolean notify) {
        if (TRACE.bePath()) {
            TRACE.entering("close(boolean)", new Object[] { new Boolean(notify) });
        }
        try {
            if (isClosed)  // close was already called - do nothing
                return;

            // In auto-commit mode or under XA, the handle never ends the transaction itself.
            // commit() and rollback() would throw in those modes anyway.
            if (!(connectionContext.getAutoCommit())
                    && !commonPoolConn.isXA) {
                try {
                    // The transaction state decides how the handle ends its work. ACTIVE_RESOURCES
                    // is committed and ACTIVE_MODIFICATIONS is rolled back. Any other state
                    // leaves the native transaction as it is. commit() and rollback() validate
                    // first, which passes because isClosed is still false here. Both also close
                    // result sets and reset the state to 0.
                    switch (commonPoolConn.getTransactionState()) {
                    case CommonPooledConnection.TRANSACTION_STATE_ACTIVE_RESOURCES:
                        commit();
                        break;

                    case CommonPooledConnection.TRANSACTION_STATE_ACTIVE_MODIFICATIONS:
                        rollback();
                        break;
                    default:
                        break;
                    }
                } catch (SQLException ex) {
                    // log, but otherwise ignore problem
                    Syslog.logError(this, "com.sap.sql.jdbc.common_1147",
                            new Object[] { ex.getMessage(),
                                    connectionContext.getConnectionID() });
                }
            }
            // Statements are closed only after the commit or rollback above. Those calls close the
            // result sets of the registered statements, so the set must still be filled at that
            // point.
            closeStatements();

            // call method in pooled connection for generating the event
            if (notify)
                commonPoolConn.connectionHandleClosed(this);
        } finally {
                // On the early return for an already closed handle, isClosed is true, so
                // invalidate is skipped and nothing is released twice. On a first close, the
                // references are released even if closing statements or notifying the pool failed.
                // The context is checked before invalidate sets it to null.
                if (isClosed == false && connectionContext.isValid()) {
                    invalidate();
                }
                // From here on every validating call throws. isClosed() still answers, because it
                // only reads this flag.
                isClosed = true;
            
            if (TRACE.bePath()) {
                TRACE.exiting();
            }
        }
    }


    /**
     * Closes all result sets for this connection.
     */
    protected void closeResultSets() {
        // The null check is needed because invalidate sets openStatements to null.
        if (openStatements != null) {
            Iterator iter = openStatements.iterator();
            while (iter.hasNext()) {
                ((AbstractCommonStatement) iter.next()).closeResultSet();
            }
        }
    }

    /**
     * Closes all statements for this connection. If an error occurs, it is
     * swallowed.
     */
    protected void closeStatements() {
        if (openStatements != null) {
            Iterator iter = openStatements.iterator();
            while (iter.hasNext()) {
                try {
                    ((AbstractCommonStatement) iter.next()).close(false);
                } catch (SQLException ex) {
                    // swallow
                }
            }
            // The set is cleared after the loop, so it ends empty even if some close calls threw
            // and were swallowed.
            openStatements.clear();
        }
        if (openNativeStatements != null) {
            Iterator iter = openNativeStatements.iterator();
            while (iter.hasNext()) {
                try {
                    ((Statement) iter.next()).close();
                } catch (SQLException ex) {
                    // swallow
                }
            }
            // Native statements are closed one by one, and a failure on one does not stop the
            // others.
            openNativeStatements.clear();
        }
    }

    /**
     * Clears all common statements of this connection and removes them from
     * the set of open statements.
     */
    protected void clearStatements() {
        if (TRACE.bePath()) {
            TRACE.entering("clearStatements()");
        }
        if (openStatements != null) {
            Iterator iter = openStatements.iterator();
            // This only clears each statement and does not close it, unlike closeStatements. The
            // set is emptied afterwards.
            while (iter.hasNext()) {
                ((AbstractCommonStatement) iter.next()).clear();
            }
            openStatements.clear();
        }
        if (TRACE.bePath()) {
            TRACE.exiting();
        }
    }

    /** 
     * Releases the resources referenced by this connection 
     * to facilitate garbage collection.  
     */
    protected void invalidate() {
        // The set is cleared before its reference is dropped, so any other holder of the same set
        // also sees it empty. After this call, every field used by validate and close is null.
        openStatements.clear();
        openNativeStatements = null;
        statementManager = null;
        connectionContext = null;
        nativeConnection = null;
        openStatements = null;
        commonPoolConn = null;
    }
    
    /**
     * Checks whether there are too many statements (100) open. If yes, it logs
     * this fact with all the outstanding statements.
     */
    protected void checkStatementNumber() {
        // The check is for exactly 100 together with the flag, so the warning and the list of all
        // open statements are logged once per handle. It is logged when the count first reaches
        // 100 and not again at 101 or later. The flag is never reset in this class.
        if (openStatements.size() == 100 && tooManyStatements == false) {
            Syslog.logError(this, "com.sap.sql.jdbc.common_1144", null);
            Iterator iter = openStatements.iterator();
            int i = 0;
            while (iter.hasNext()) {
                AbstractCommonStatement stmt = (AbstractCommonStatement) iter.next();
                // Each statement is logged with a counter starting at 1, its kind, and its SQL. A
                // null SQL is logged as "NULL".
                String stmtType = stmt instanceof PreparedStatement ? "PreparedStatement"
                        : "Statement";
                String sql = stmt.getSql();
                if (sql == null)
                    sql = "NULL";

                Syslog.logError(this, "com.sap.sql.jdbc.common_1145",
                        new Object[] { new Integer(++i), stmtType, sql });
            }
            tooManyStatements = true;
        }
    }

    /**
     * Throws an exception and logs it, if this ConnectionHandle has been
     * closed. Otherwise executes the deferred actions of the pooled connection
     * if no transaction has been started yet.
     * 
     * @exception SQLException
     *                if this ConnectionHandle has been closed
     */
    protected void validate() throws SQLException {
        // A closed handle fails before the pooled connection is touched. That connection may
        // already have been released by invalidate.
        if (isClosed) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql_0004", new Object[] { this });
        }
        
        // Deferred actions of the pooled connection run only while the transaction state is 0.
        // Commit, rollback and the constructor reset the state to 0, so the first validated call
        // after each of them applies any pending settings, such as auto-commit or isolation level,
        // before new work starts. Once the state has moved above 0, pending actions wait until the
        // transaction ends.
        if(commonPoolConn.getTransactionState() == 0)
            commonPoolConn.executeDeferredActions();
    }

    /**
     * Checks whether this ConnectionHandle has already been closed. If
     * connection is closed, an exception is thrown and logged.
     * <br>
     * Note: This is only used for deferred actions such as setting the isolation 
     * level, or the auto-commit mode.
     * 
     * @exception SQLException
     *                if this ConnectionHandle has been closed
     */
    protected void validateDeferredAction() throws SQLException {
        // Only the closed check is made, so setting or reading auto-commit and isolation never
        // runs deferred actions as a side effect.
        if (isClosed) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql_0004", new Object[] { this });
        }
    }

    /**
     * Keeps a list of all native statements (created using native createXXX
     * methods) created on this connection so they can be closed when the
     * connection is closed.
     * 
     * @param s
     *            the native statement to keep track of
     */
    protected void addNativeStatement(java.sql.Statement s) {
        // The set is created on the first direct statement. Handles that never use the direct
        // methods keep it null.
        if (openNativeStatements == null) {
            openNativeStatements = new HashSet();
        }
        openNativeStatements.add(s);
    }

    /**
     * Shared by both public prepareStatement variants. The order is: validate, raise the
     * transaction state, look up or create the pooled statement, register it, then check the
     * count.
     */
    private PreparedStatement prepare(String sql, SQLStatement tree) throws SQLException {
        CommonPooledStatement poolStmt = null;

        validate();
        int txState = commonPoolConn.getTransactionState();
        // The state is only ever raised here, never lowered. A state of 3 or 4 stays as it is,
        // while 0 or 1 becomes 2. For example, preparing a statement after a direct statement has
        // set 4 leaves the state at 4, so the later native rollback or commit still happens.
        if(txState < 2)
            commonPoolConn.setTransactionState(2);

        // Lookup prepared statement in cache
        StatementPool stmtPool = commonPoolConn.getStatementPool();
        // The pool is keyed by the SQL text. When there is no pool or no match, a new pooled
        // statement is built, keeping the parse tree if one was given.
        if (stmtPool == null
                || (poolStmt = (CommonPooledStatement) stmtPool.lookup(sql)) == null) {
            poolStmt = new CommonPooledStatement(commonPoolConn, sql, tree);
        }

        // Every call returns a statement registered on this handle, even when the pooled statement
        // came from the cache. This lets closeStatements and closeResultSets reach it.
        CommonPreparedStatement ps = poolStmt.getPreparedStatement(this);
        // register statement on connection handle
        openStatements.add(ps);

        // The check runs after the statement is added, so the statement that reaches 100 is
        // included in the logged list.
        checkStatementNumber();

        return ps;
    }
}
