package com.sap.sql.jdbc.direct;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.jdbc.PhysicalConnection;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * This class provides methods to create direct JDBC connections.
 * These are Connection, PooledConnection and XAConnection objects.
 * The data source name is taken from the <code>jndiName</code>
 * property passed to the connection factory.
 */
public class DirectConnectionFactory {
    private static final Location TRACE = Location.getLocation( DirectConnectionFactory.directConnectionFactoryClass == null
                                                                ? ( DirectConnectionFactory.directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                                                                : DirectConnectionFactory.directConnectionFactoryClass );
    private static String[] portingFactoryClassNames
        = new String[DatabaseVendor.getVendorNames().length];
    private static Set openConnections = Collections.synchronizedSet(new HashSet());
    
    
    /** Name of the property holding the data source name. */
    public static final String CONNECTION_NAME = "jndiName";
    
    /** Don't create a Direct... Factory object. */
    private DirectConnectionFactory() {
    }
    
    
    /**
     * Creates a direct connection to a database.
     * @param basicConnection  the connection to the database from
     *                         a JDBC driver.
     * @param properties       configuration properties.
     * @return                 a direct connection
     * @throws SQLException    if the database related configuration 
     *                         information is missing
     */
    public static Connection createDirectConnection( Connection basicConnection, Properties properties )
        throws SQLException {
        return createDirectConnection( basicConnection, properties, true );
    }
    
    
    /**
     * Creates a direct connection to a database.
     * @param basicConnection  the connection to the database from
     *                         a JDBC driver.
     * @param properties       configuration properties
     * @param stmtPooling      flag, if statement pooling shall be used 
     *                          or not.
     * @return                 a direct connection
     * @throws SQLException    if the database related configuration 
     *                         information is missing
     */
    public static Connection createDirectConnection( Connection basicConnection, Properties properties,
            boolean stmtPooling) throws SQLException {
        // Stays null when an exception leaves the try block, so the trace records a null result on
        // failure.
        DirectConnection conn = null;
        if (TRACE.bePath()) {
            TRACE.entering("createDirectConnection(Connection, Properties)", new Object[]{basicConnection, properties});
        }
        try {
            if (basicConnection==null) {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]{"basicConnection"});
            }
            // The context factory must exist before the connection, because the connection is
            // built from its connection context.
            final ContextFactory factory = createContextFactory(basicConnection, properties, stmtPooling);
            final ConnectionContext context = factory.getConnectionContext();
            conn = new DirectConnection(context);
            // The factory is told about the connection only after construction, so both sides
            // refer to each other once this returns.
            factory.setConnection(conn);
            // Registered only after successful construction; a failed creation leaves nothing in
            // the open-connection set.
            openConnections.add(conn);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(conn);
            }
        }
        return conn;
    }

    
    /**
     * Creates a direct pooled connection to a database.
     * @param basicConnection  the physical connection to the database.
     * @param properties       configuration properties.
     * @return                 a direct pooled connection
     * @throws SQLException    if the database related configuration
     *                         information is missing
     */
    public static PooledConnection createDirectPooledConnection( Connection basicConnection, Properties properties )
        throws SQLException {
        return createDirectPooledConnection( basicConnection, properties, true );
    }
    
    
    /**
     * Creates a direct pooled connection to a database.
     * @param basicConnection  the physical connection to the database.
     * @param properties       configuration properties.
     * @param stmtPooling      flag, if statement pooling shall be used
     *                          or not.
     * @return                 a direct pooled connection
     * @throws SQLException    if the database related configuration
     *                         information is missing
     */
    public static PooledConnection createDirectPooledConnection( Connection basicConnection,
        Properties properties, boolean stmtPooling) throws SQLException {
        DirectPooledConnection pooledConn = null;
        if (TRACE.bePath()) {
            TRACE.entering("createDirectPooledConnection(Connection, Properties)",
                new Object[]{basicConnection, properties});
        }
        try {
            if (basicConnection == null) {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001",
                    new Object[]{"basicConnection"});
            }
            final ContextFactory factory = createContextFactory( basicConnection, properties, stmtPooling );
            // The pooled connection keeps the factory itself and builds its handles later through
            // createDirectConnectionHandle.
            pooledConn = new DirectPooledConnection( factory );
            openConnections.add( pooledConn );
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting( pooledConn );
            }
        }
        return pooledConn;
    }
    

    /**
     * Creates a direct pooled connection to a database based on a 
     * given physical pooled connection.
     * @param basicPooledConnection   the physical pooled connection.
     * @param properties              configuration properties.
     * @return                        a direct pooled connection
     * @throws SQLException           if the database related 
     *                                configuration information is 
     *                                missing.
     */
    public static PooledConnection createDirectPooledConnection( PooledConnection basicPooledConnection,
        Properties properties ) throws SQLException {
        return createDirectPooledConnection( basicPooledConnection, properties, true );
    }
    
    
    /**
     * Creates a direct pooled connection to a database based on a 
     * given physical pooled connection.
     * @param basicPooledConnection   the physical pooled connection.
     * @param properties              configuration properties.
     * @param stmtPooling             flag, if statement pooling shall be
     *                                 used or not.
     * @return                        a direct pooled connection
     * @throws SQLException           if the database related 
     *                                configuration information is 
     *                                missing.
     */
    public static PooledConnection createDirectPooledConnection( PooledConnection basicPooledConnection,
        Properties properties, boolean stmtPooling) throws SQLException {
        DirectPooledConnection pooledConn = null;
        if (TRACE.bePath()) {
            TRACE.entering("createDirectPooledConnection(PooledConnection, Properties)",
                new Object[]{basicPooledConnection, properties});
        }
        try {
            if (basicPooledConnection == null) {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001",
                    new Object[]{"basicPooledConnection"});
            }
            // The context factory reads vendor and session data from a logical connection obtained
            // from the physical pooled connection.
            final ContextFactory factory = createContextFactory( basicPooledConnection.getConnection(),
                properties, stmtPooling );
            pooledConn = new DirectPooledConnection( basicPooledConnection, factory );
            // Registered as listener so close and error events of the physical pooled connection
            // reach the wrapper.
            basicPooledConnection.addConnectionEventListener( pooledConn );
            openConnections.add( pooledConn );
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting( pooledConn );
            }
        }
        return pooledConn;
    }
    

    /**
     * Creates a direct XA connection to a database.
     * @param basicXAConnection  the physical XA connection.
     * @param properties         configuration properties.
     * @return                   a direct XA connection
     * @throws SQLException      if the database related configuration
     *                           information is missing
     */
    public static XAConnection createDirectXAConnection( XAConnection basicXAConnection,
        Properties properties ) throws SQLException {
        return createDirectXAConnection( basicXAConnection, properties, true );
    }
    
    
    /**
     * Creates a direct XA connection to a database.
     * @param basicXAConnection  the physical XA connection.
     * @param properties         configuration properties.
     * @param stmtPooling        flag, if statement pooling shall be used
     *                            or not.
     * @return                   a direct XA connection
     * @throws SQLException      if the database related configuration
     *                           information is missing
     */
    public static XAConnection createDirectXAConnection( XAConnection basicXAConnection,
        Properties properties, boolean stmtPooling ) throws SQLException {
        DirectXAConnection xaConn = null;
        if (TRACE.bePath()) {
            TRACE.entering("createDirectXAConnection(XAConnection, Properties)",
                new Object[]{basicXAConnection, properties});
        }
        try {
            if (basicXAConnection == null) {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001",
                    new Object[]{"basicXAConnection"});
            }
            final ContextFactory factory = createContextFactory( basicXAConnection.getConnection(),
                properties, stmtPooling );
            xaConn = new DirectXAConnection( basicXAConnection, factory );
            // Same listener wiring as for pooled connections, so events of the physical XA
            // connection reach the wrapper.
            basicXAConnection.addConnectionEventListener( xaConn );
            openConnections.add( xaConn );
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting( xaConn );
            }
        }
        return xaConn;
    }


    /**
     * Checks the JDBC driver license by invoking the
     * <code>checkJdbcDriverLicense</code> method of the vendor's
     * porting factory. The check is only done for vendor ID 4.
     * @param basicConnection    the physical connection to check the 
     *                           license for.
     * @throws SQLException      if the check fails or the porting
     *                           factory cannot be loaded or invoked.
     */
    public static void checkJdbcDriverLicense( Connection basicConnection )
        throws SQLException {
        String methodName = "checkJdbcDriverLicense";
        Object portingFactory = null;
        // Connections of any other vendor return without loading a porting factory.
        if (DatabaseVendor.getVendorID(basicConnection) != 4) {
            return;
        }
        try {
            portingFactory = getDbPortingFactory(
                basicConnection,
                4);

            // Looked up by reflection, so this compiles against porting factories that do not
            // declare the method; a factory without it ends in the generic Exception branch.
            java.lang.reflect.Method method =
                portingFactory.getClass().getMethod(
                    methodName,
                    new Class[] {
                        connectionClass == null
                            ? (connectionClass =
                                loadClass("java.sql.Connection"))
                            : connectionClass });

            method.invoke(portingFactory, new Object[] { basicConnection });

        } catch (java.lang.reflect.InvocationTargetException invokeEx) {
            // An exception thrown by the check itself arrives wrapped; its target is logged as the
            // cause instead of the reflection wrapper.
            throw Syslog.createAndLogOpenSQLException (
                directConnectionFactoryClass == null
                    ? (directConnectionFactoryClass =
                        loadClass(
                            "com.sap.sql.jdbc.direct.DirectConnectionFactory"))
                    : directConnectionFactoryClass,
                "com.sap.sql_0018",
                new Object []
                { methodName, portingFactory.getClass().getName() },
                invokeEx.getTargetException());
        }
        catch (Exception ex) {
            // portingFactory can still be null here when loading the factory failed, hence the
            // null guard on its class name.
            throw Syslog.createAndLogOpenSQLException(
                directConnectionFactoryClass == null
                    ? (directConnectionFactoryClass =
                        loadClass(
                            "com.sap.sql.jdbc.direct.DirectConnectionFactory"))
                    : directConnectionFactoryClass,
                "com.sap.sql_0007",
                new Object[] { portingFactory == null ? null : portingFactory.getClass().getName() },
                ex);
        }
    }


    /**
     * Creates a direct connection. This method is used internal by
     * the pooled connection to create connection handles.
     * @param pooledConnection  the pooled connection, which creates 
     *                          this connection
     * @param factory           context factory
     */
    static Connection createDirectConnectionHandle( final DirectPooledConnection pooledConnection,
                                                    final ContextFactory factory )
        throws SQLException {
        DirectConnection conn = null;
        if (TRACE.bePath()) {
            TRACE.entering("createDirectConnection(DirectPooledConnection, ContextFactory)", new Object[]{pooledConnection, factory});
        }
        try {
            // Each handle gets its own clone of the connection context, so handles of one pooled
            // connection do not share per-handle state.
            final ConnectionContext context = factory.createConnectionContextClone();
            conn = new DirectConnection(pooledConnection, context);
            factory.setConnection(conn);
        } finally {
            if (TRACE.bePath()) {
                TRACE.exiting(conn);
            }
        }
        return conn;
    }


    /**
     * Returns the open connections grouped by connection name.
     * Closed connections are removed from the global list; connections
     * whose data source context has SQL type 1 are skipped.
     * 
     * @return  the open connections by connection name
     */
    public static Map getOpenConnections() {
        // Iteration over a synchronized set must hold the set's own lock, otherwise concurrent add
        // or remove can throw ConcurrentModificationException.
        synchronized (openConnections) {
            int connCnt = openConnections.size();
            HashMap result = new HashMap(connCnt);
            try {
                Iterator iter = openConnections.iterator();
                while (iter.hasNext()) {
                    PhysicalConnection physConn = (PhysicalConnection) iter.next();
                    // Closed connections are pruned here as a side effect, which is the only place
                    // in this class that removes them without unregisterConnection.
                    if (physConn.isClosed()) {
                        iter.remove();
                        continue;
                    }
                    ConnectionContext connCtxt =
                        physConn.getConnectionContext();
                    String dsName = connCtxt.getConnectionName();
                    // Connections whose data source SQL type is 1 stay registered but are left out
                    // of the result.
                    if ((connCtxt.getDataSourceContext())
                        .getSqlType() == 1) {
                        continue;
                    }
                    // The list is looked up per name; put is repeated each time, which is harmless
                    // for an existing list.
                    ArrayList connections = (ArrayList)result.get(dsName);
                    if (connections == null) {
                        connections = new ArrayList(connCnt);
                    }
                    connections.add(physConn);
                    result.put(dsName, connections);
                }
            } catch (SQLException ex) {
                // ignore
            }
            return result;
        }
    }


    /**
     * Removes a physical connection from the global list.
     * 
     * @param conn connection to unregister
     */
    static void unregisterConnection( final PhysicalConnection conn ) {
        if (TRACE.bePath()) {
            TRACE.entering("unregisterConnection", new Object[]{conn});
        }
        openConnections.remove( conn );
        if (TRACE.bePath()) {
            TRACE.exiting();
        }
    }


    /**
     * Creates a context factory, which contains information to access 
     * the vendor specific SQL processing and statement pool and stores 
     * other properties which are relevant for the connection. 
     */
    static ContextFactory createContextFactory( Connection basicConnection,
                                                Properties properties,
                                                boolean stmtPooling )
        throws SQLException {
        // A vendor ID of -1 is rejected inside getDbPortingFactory.
        final int vendorID = DatabaseVendor.getVendorID( basicConnection );
        final DbPortingFactory portFactory = getDbPortingFactory( basicConnection, vendorID );
        
        try {
            if (!portFactory.isJdbcDriverSupported( basicConnection )) {
                throw Syslog.createAndLogOpenSQLException(
                        directConnectionFactoryClass == null
                                ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                                : directConnectionFactoryClass,
                        "com.sap.sql.jdbc.direct_1052", new Object[]{DatabaseVendor.getVendorName(vendorID)});
            }
        } catch (SQLException ex) {
            // Any SQLException from the support check, including the one thrown just above, is
            // rewrapped with the same message key, so the caller sees one nested exception.
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql.jdbc.direct_1052", new Object[]{DatabaseVendor.getVendorName(vendorID)}, ex);
        }

        Connection portConnection = null;
        BasicDbPortingServices portServices = null;
        SQLExceptionAnalyzer sqlExceptionAnalyzer = null;
        String serverName = null;
        String databaseName = null;
        String schemaName = null;
        String userName = null;
        String method = "";
        // method records the step in progress so the error message names the call that failed.
        try {
            method = "createPortedConnection(conn)";
            portConnection = portFactory.createPortedConnection( basicConnection );
            method = "createDbPortingServices(conn)";
            portServices = portFactory.createDbPortingServices( basicConnection );
            method = "createSQLExceptionAnalyzer(conn)";
            sqlExceptionAnalyzer = portFactory.createSQLExceptionAnalyzer( basicConnection );
            method = "getDatabaseHost()";
            serverName = portServices.getDatabaseHost();
            method = "getDatabaseName()";
            databaseName = portServices.getDatabaseName();
            method = "getSchemaName()";
            schemaName = portServices.getSchemaName();
            method = "getUserName()";
            userName = portServices.getUserName();
        } catch (SQLException ex) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql.jdbc.direct_1053",
                    new Object[]{DatabaseVendor.getVendorName(vendorID), method}, ex);
        }
        
        // Example: host "dbhost", database "PRD", schema "SAPSR3" give "dbhost:PRD:SAPSR3"; a null
        // part appears as the text "null".
        final String dataSourceID = new StringBuffer()
                .append(serverName).append (':')
                .append(databaseName).append(':')
                .append(schemaName)
                .toString();
        String dataSourceName = null;
        boolean isSystemDS = false;
        if (properties != null) {
            dataSourceName = properties.getProperty(CONNECTION_NAME);
            String sds = properties.getProperty("systemDataSource");
            // Only the value "true", in any case, marks a system data source.
            isSystemDS = (sds != null && sds.equalsIgnoreCase("true"));
        }
        // Without a jndiName property, including when properties is null, the data source ID
        // doubles as its name.
        if (dataSourceName == null) {
            dataSourceName = dataSourceID;
        }

        /* load the merged properties into the VM context */
        Properties props = ContextFactory.mergeProperties((isSystemDS ? "SYSTEM" : dataSourceID),
                                                          (isSystemDS ? "SYSTEM" : dataSourceName),
                                                          properties);
        // The merged properties must be in the VM context before the analyzer and the statement
        // pool read them below.
        VMContext.initInstance(props);
        
        sqlExceptionAnalyzer.adjustCategories(props);

        // When statement pooling is off, a null pool is stored in the factory.
        final StatementPool stmtPool = stmtPooling ? StatementPool.createStatementPool(props) : null;
        
        /* create data source context */
        final DataSourceContext dsContext =
            ContextFactory.createDataSourceContext(dataSourceName, serverName,
                                                   databaseName, null, vendorID,
                                                   DatabaseVendor.getVendorName(vendorID),
                                                   2);

        final ContextFactory factory = new ContextFactory();
        factory.createConnectionContext(dsContext);
        factory.setWrappedConnection(portConnection);
        factory.setConnectionID(dataSourceID);
        factory.setUserName(userName);
        factory.setStatementPool(stmtPool);
        factory.setDbPortingServices(portServices);
        factory.setSQLExceptionAnalyzer(sqlExceptionAnalyzer);
        factory.setProperties(props);
        // Auto-commit and isolation are read from the driver connection so the wrapper starts in
        // the same state.
        factory.setAutoCommit(basicConnection.getAutoCommit());
        factory.setTransactionIsolation(basicConnection.getTransactionIsolation());

        return factory;
    }


    /**
     * Returns the vendor specific porting factory for a JDBC connection
     * to a specific database.
     */
    private static DbPortingFactory getDbPortingFactory( Connection basicConnection, int vendorID )
        throws SQLException {
        // -1 means the vendor of the connection is not known; the message then shows the database
        // product name in upper case.
        if (vendorID == -1) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql.jdbc.direct_1051",
                    new Object[]{basicConnection.getMetaData().getDatabaseProductName().toUpperCase(Locale.ENGLISH)});
        }
        // A known vendor without a registered porting factory class also fails here.
        String factoryClassName = portingFactoryClassNames[vendorID];
        if (factoryClassName == null) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql.jdbc.direct_1051",
                    new Object[]{DatabaseVendor.getVendorName(vendorID)});
        }
        // Inside a running J2EE server the porting factory is loaded with the driver's class
        // loader, otherwise with this class's loader.
        final ClassLoader loader = (VMContext.isJ2EEServerActive())
                ? basicConnection.getClass().getClassLoader()
                : (directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass).getClassLoader();
        try {
            // A new porting factory instance is created on every call; no instance is cached.
            final Class factoryClass = Class.forName(factoryClassName, true, loader);
            final DbPortingFactory factory = (DbPortingFactory)factoryClass.newInstance();
            return factory;
        } catch (ClassNotFoundException notFoundEx) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql_0006",
                    new Object[]{factoryClassName},
                    notFoundEx);
        } catch (IllegalAccessException illegalEx) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql_0007",
                    new Object[]{factoryClassName},
                    illegalEx);
        } catch (InstantiationException instantiationEx) {
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql_0007",
                    new Object[]{factoryClassName},
                    instantiationEx);
        }
    }
    
    
    /**
     * Creates the statement pool for a given connection.
     */
    private static StatementPool createStatementPool( Properties props )
        throws SQLException {
        final String prop = "com.sap.sql.jdbc.stmtpool.capacity";
        final String propValue = props.getProperty(prop);
        int capacity = 0;
        if (propValue != null) {
            try {
                // A value that is not a decimal integer fails with an SQLException naming the
                // property and its value.
                capacity = Integer.parseInt(propValue);
            } catch (NumberFormatException ex) {
                throw Syslog.createAndLogOpenSQLException(
                        directConnectionFactoryClass == null
                                ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                                : directConnectionFactoryClass,
                        "com.sap.sql_0014", new Object[]{prop, propValue}, ex);
            }
            // A capacity of zero or less turns pooling off by returning null.
            return capacity > 0 ? new StatementPool(capacity) : null;
        } else {
            // A missing capacity property is an error, not a default.
            throw Syslog.createAndLogOpenSQLException(
                    directConnectionFactoryClass == null
                            ? ( directConnectionFactoryClass = loadClass("com.sap.sql.jdbc.direct.DirectConnectionFactory") )
                            : directConnectionFactoryClass,
                    "com.sap.sql_0013", new Object[]{prop, propValue});
        }
    }
    
    
    /**
     * Registers the porting factory class name for a database vendor.
     */
    private static void registerPortingFactory( String vendorName, String className ) {
        final int vendorID = DatabaseVendor.getVendorID(vendorName);
        // Vendor names unknown to DatabaseVendor are ignored, leaving their slot null.
        if (vendorID != -1) {
            portingFactoryClassNames[vendorID] = className;
        }
    }
    
    
    static{
        registerPortingFactory("DB2_UDB", "com.sap.sql.jdbc.db6.Db6PortingFactory");
        registerPortingFactory("DB2_UDB_AS400", "com.sap.sql.jdbc.db4.Db4PortingFactory");
        registerPortingFactory("DB2_UDB_OS390", "com.sap.sql.jdbc.db2.Db2PortingFactory");
        registerPortingFactory("MS_SQL_SERVER", "com.sap.sql.jdbc.mss.MssPortingFactory");
        registerPortingFactory("ORACLE", "com.sap.sql.jdbc.oracle.OraclePortingFactory");
        registerPortingFactory("SAPDB", "com.sap.sql.jdbc.sapdb.SapdbPortingFactory");
        registerPortingFactory("SYBASE", "com.sap.sql.jdbc.syb.SybPortingFactory");
        registerPortingFactory("DBSL", "com.sap.sql.jdbc.dbsl.DBSLPortingFactory");
    }


    /**
     * Any failure to find the class becomes a NoClassDefFoundError, an Error rather than an
     * exception.
     */
    static  java.lang.Class loadClass(java.lang.String className) {
      try {
        return java.lang.Class.forName( className );
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
    }

    /**
     * Filled lazily on first use by the conditional expressions above.
     */
    static Class directConnectionFactoryClass;
    static Class connectionClass;
}
