package com.sap.sql.jdbc.direct;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * Factory class for creating connections based on a native JDBC connection from a 
 * JDBC driver.
 *
 */
public class DirectConnectionFactory
{
    private static final Location TRACE                               = Location.getLocation(DirectConnectionFactory.class);

    private static final String   JTS_PORTING_FACTORY_CLASS_NAME     = "com.sap.sql.jdbc.dbsl.DBSLPortingFactory";
    /**
     * Property part name for the connection (context) name
     */
    public static final String CONNECTION_NAME    = "jndiName";

    /**
     * Private constructor: the class only offers static factory methods and is never instantiated.
     */
    private DirectConnectionFactory()
    {
        // Do nothing
    }

    /**
     * Creates a new logical connection based on a native JDBC connection.
     *
     * @param vendorConnection vendor connection
     * @param properties properties,will be passed to porting layer
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties)
                throws SQLException
    {
        // A null class loader lets getDbPortingFactory choose the loader itself, and a statement
        // pool is always created on this path.
        return createDirectPooledConnection(vendorConnection, properties, (ClassLoader) null, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC connection.
     *
     * @param vendorConnection vendor connection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties, ClassLoader portClassLoader)
                throws SQLException
    {
        return createDirectPooledConnection(vendorConnection, properties, portClassLoader, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC connection.
     *
     * @param vendorConnection vendor connection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @param createStatementPool true, if a statement pool should be created.
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties, ClassLoader portClassLoader, boolean createStatementPool)
                throws SQLException
    {
        // Stays null if the argument check or creation throws, so the exit trace then records
        // null.
        DirectPooledConnection poolConn = null;

        if (TRACE.bePath())
        {
            TRACE.entering("createDirectPooledConnection(Connection, Properties, ClassLoader, boolean)",
                            new Object[]
                            {
                                vendorConnection,
                                properties,
                                portClassLoader,
                                new Boolean(createStatementPool)
                            });
        }

        try
        {
            if (vendorConnection == null)
            {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]
                    { "vendorConnection" });
            }
            // No vendor PooledConnection exists on this path, so the wrapper gets null and its
            // close() will skip closing a pooled connection.
            poolConn =
                            createPooledConnection(null, // vendorPooledConnection not needed
                                            vendorConnection, properties, portClassLoader, createStatementPool, false // non XA connection
                            );
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting(poolConn);
            }
        }

        return poolConn;
    }

    /**
     * Creates a new logical connection based on a native JDBC PooledConnection.
     *
     * @param vendorPooledConnection vendor PooledConnection
     * @param properties properties, will be passed to porting layer
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties)
                throws SQLException
    {
        return createDirectPooledConnection(vendorPooledConnection, properties, (ClassLoader) null, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC PooledConnection.
     *
     * @param vendorPooledConnection vendor PooledConnection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties, ClassLoader portClassLoader)
                throws SQLException
    {
        return createDirectPooledConnection(vendorPooledConnection, properties, portClassLoader, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC PooledConnection.
     *
     * @param vendorPooledConnection vendor PooledConnection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @param createStatementPool true, if a statement pool should be created.
     * @return pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties, ClassLoader portClassLoader,
                    boolean createStatementPool) throws SQLException
    {
        DirectPooledConnection poolConn = null;

        if (TRACE.bePath())
        {
            TRACE.entering("createDirectPooledConnection(PooledConnection, Properties, ClassLoader, boolean)",
                            new Object[]
                            {
                                vendorPooledConnection,
                                properties,
                                portClassLoader,
                                new Boolean(createStatementPool)
                            });
        }

        try
        {
            if (vendorPooledConnection == null)
            {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]
                    { "vendorPooledConnection" });
            }
            // The physical handle must be taken from the vendor pooled connection before wrapping,
            // because the wrapper runs its SQL on this handle.
            Connection vendorConnection = vendorPooledConnection.getConnection();
            poolConn =
                            createPooledConnection(vendorPooledConnection, vendorConnection, properties, portClassLoader, createStatementPool, false // non
                                            // XA
                                            // connection
            );
            // Registered only after creation succeeds, so a vendor error or close event reaches
            // the wrapper, which then marks its context and tells its own listeners.
            vendorPooledConnection.addConnectionEventListener(poolConn);
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting(poolConn);
            }
        }

        return poolConn;
    }

    /**
     * Creates a new logical connection based on a native JDBC XAConnection.
     *
     * @param vendorXAConnection vendor XAConnection
     * @param properties properties,will be passed to porting layer
     * @return XA pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties)
                throws SQLException
    {
        return createDirectXAConnection(vendorXAConnection, properties, (ClassLoader) null, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC XAConnection.
     *
     * @param vendorXAConnection vendor XAConnection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @return XA pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties, ClassLoader portClassLoader)
                throws SQLException
    {
        return createDirectXAConnection(vendorXAConnection, properties, portClassLoader, true);
    }

    /**
     * Creates a new logical connection based on a native JDBC XAConnection.
     *
     * @param vendorXAConnection vendor XAConnection
     * @param properties properties,will be passed to porting layer
     * @param portClassLoader class loader used to load porting layer classes
     * @param createStatementPool true, if a statement pool should be created.
     * @return XA pooled connection wrapper
     * @exception SQLException - exception
     */
    public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties, ClassLoader portClassLoader,
                    boolean createStatementPool) throws SQLException
    {
        DirectXAConnection xaConn = null;

        if (TRACE.bePath())
        {
            TRACE.entering("createDirectXAConnection(XAConnection, Properties, ClassLoader, boolean)",
                            new Object[]
                            {
                                vendorXAConnection,
                                properties,
                                portClassLoader,
                                new Boolean(createStatementPool)
                            });
        }

        try
        {
            if (vendorXAConnection == null)
            {
                throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]
                    { "vendorXAConnection" });
            }
            // Same order as the PooledConnection path: get the handle, wrap it, then register for
            // vendor events.
            Connection vendorConnection = vendorXAConnection.getConnection();
            // The cast holds because isXAConnection=true makes createPooledConnection build a
            // DirectXAConnection.
            xaConn =
                            (DirectXAConnection) createPooledConnection(vendorXAConnection, vendorConnection, properties, portClassLoader, createStatementPool,
                                            true // XA connection
                            );
            vendorXAConnection.addConnectionEventListener(xaConn);
        }
        finally
        {
            if (TRACE.bePath())
            {
                TRACE.exiting(xaConn);
            }
        }

        return xaConn;
    }

    public static void checkJdbcDriverLicense(Connection connection, ClassLoader portClassLoader)
                    throws SQLException
    {
        final String methodName = "checkJdbcDriverLicense";
        Object factory = null;
        // The check runs only for vendor ID 4; every other vendor returns at once with no check.
        int vendorID = DatabaseVendor.getVendorID(connection);
        if (vendorID != 4)
        {
            return;
        }
        try
        {
            factory = getDbPortingFactory(connection, vendorID, portClassLoader);
            // Looked up by reflection so the porting factory needs no compile-time dependency on
            // this method; a factory without it ends in the generic Exception branch below.
            Method method = factory.getClass().getMethod(methodName, new Class[] {Connection.class});
            method.invoke(factory, new Object[] {connection});
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflective wrapper so the logged cause is the exception the factory's
            // check actually threw.
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class,
                                                      "com.sap.sql_0018",
                                                      new Object[] { methodName,
                                                                     factory.getClass().getName() },
                                                      e.getTargetException());
        }
        catch (SQLException e)
        {
            // porting factory could not be created, already logged
            throw e;
        }
        catch (Exception e)
        {
            // Here factory is never null: a failing getDbPortingFactory throws SQLException, which
            // the catch above takes.
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class,
                                                      "com.sap.sql_0007",
                                                      new Object[] { factory.getClass().getName() },
                                                      e);
        }
    }
    
    /**
     * Checks license before connecting to vendor driver.
     * @param pooledConnection pooledConnection that contains connection for check
     * @param portClassLoader  portClassLoader
     * @throws SQLException if license check fails
     */
    public static void checkJdbcDriverLicense(PooledConnection pooledConnection, ClassLoader portClassLoader)
                    throws SQLException
    {
        Connection connection = null;
        try {
            // A handle is opened only to run the check and is always closed afterwards, even when
            // the check throws.
            connection = pooledConnection.getConnection();
            checkJdbcDriverLicense(connection, portClassLoader);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Creates an internal pooled connection.
     * Indicates, that the connection is a normal or a XA connection.
     *
     * @param vendorPooledConnection vendor pooled connection
     * @param vendorConnection vendor connection
     * @param properties properties
     * @param portClassLoader class loader used to load porting layer classes
     * @param createStatementPool true, if a statement pool should be created.
     * @param isXAConnection true, if an XA connection should be created
     * @exception SQLException - exception
     * @return created pooled connection
     */
    static DirectPooledConnection createPooledConnection(PooledConnection vendorPooledConnection, Connection vendorConnection, Properties properties, ClassLoader portClassLoader,
                                                         boolean createStatementPool, boolean isXAConnection) throws SQLException
    {
        String vendorName;
        int vendorID = DatabaseVendor.getVendorID(vendorConnection);
        vendorName = DatabaseVendor.getVendorName(vendorID);
        // Throws SQLException if no factory class is known or it cannot be loaded; nothing has
        // been created yet, so there is nothing to release.
        DbPortingFactory portingFactory = getDbPortingFactory(vendorConnection, vendorID, portClassLoader);
        try
        {
            if (!portingFactory.isJdbcDriverSupported(vendorConnection))
            {
                throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1052", new Object[]
                    { vendorName });
            }
        }
        catch (SQLException sqlException)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1052", new Object[]
                { vendorName }, sqlException);
        }
        Connection portedConn = null;
        BasicDbPortingServices dbPortingServices = null;
        SQLExceptionAnalyzer sqlExceptionAnalyzer = null;
        String sessionID = null;
        String serverName = null;
        String databaseName = null;
        String schemaName = null;
        String userName = null;

        // Tracks the last step started, so the error message names the porting call or getter that
        // failed.
        String method = "";
        try
        {
            method = "createPortedConnection(conn)";
            portedConn = portingFactory.createPortedConnection(vendorConnection);
            method = "createDbPortingServices(conn)";
            dbPortingServices = portingFactory.createDbPortingServices(vendorConnection);
            method = "createSQLExceptionAnalyzer(conn)";
            sqlExceptionAnalyzer = portingFactory.createSQLExceptionAnalyzer(vendorConnection);
            method = "getSessionId()";
            sessionID = dbPortingServices.getSessionId();
            method = "getDatabaseHost()";
            serverName = dbPortingServices.getDatabaseHost();
            method = "getDatabaseName()";
            databaseName = dbPortingServices.getDatabaseName();
            method = "getSchemaName()";
            schemaName = dbPortingServices.getSchemaName();
            method = "getUserName()";
            userName = dbPortingServices.getUserName();
        }
        catch (SQLException sqlException)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1053", new Object[]
                { vendorName, method }, sqlException);
        }

        // database ID
        String databaseID = serverName + ":" + databaseName + ":" + schemaName;
        // find the jndi or datasource name to be shown by the monitor
        String connectionName = null;
        if (properties != null)
        {
            connectionName = properties.getProperty(CONNECTION_NAME);
        }
        // Falls back to the database ID when properties are null or hold no jndiName entry.
        if (connectionName == null)
        {
            connectionName = databaseID;
        }

        // Runs even when properties is null, so the analyzer has to accept null.
        sqlExceptionAnalyzer.adjustCategories(properties);

        DataSourceContext dataSourceContext =
                        new DataSourceContext(connectionName, serverName, databaseName, null, vendorID, vendorName, 2);

        ConnectionContext connContext =
                        new ConnectionContext(databaseID, userName, sessionID,
                                        dataSourceContext);

        // The context starts from the vendor's real settings, so the wrapper constructor's
        // setAutoCommit(true) calls the vendor only when autocommit is currently off.
        connContext.setAutoCommit(vendorConnection.getAutoCommit());
        connContext.setTransactionIsolation(vendorConnection.getTransactionIsolation());

        DirectPooledConnection nativePoolConn;

        if (isXAConnection)
        {
            nativePoolConn = new DirectXAConnection((XAConnection) vendorPooledConnection, portedConn, connContext);
        }
        else
        {
            nativePoolConn = new DirectPooledConnection(vendorPooledConnection, portedConn, connContext);
        }
        // A null pool is allowed; setStatementPool registers only a non-null pool.
        StatementPool stmtPool = createStatementPool ? com.sap.sql.jdbc.stmtpool.StatementPool.createStatementPool(properties) : null;
        nativePoolConn.setStatementPool(stmtPool);

        nativePoolConn.setDbPortingServices(dbPortingServices);

        nativePoolConn.setSQLExceptionAnalyzer(sqlExceptionAnalyzer);

        nativePoolConn.setProperties(properties);

        return nativePoolConn;

    }

    /**
     * Creates the database specific porting factory.
     *
     * @param vendorConnection vendor connection
     * @param vendorID vendor id
     * @param portClassLoader class loader used to load porting layer classes
     * @return porting factory
     * @exception SQLException exception
     */
    private static DbPortingFactory getDbPortingFactory(Connection vendorConnection, int vendorID, ClassLoader portClassLoader) throws SQLException
    {
        // When JTS is active, one fixed porting factory is used for every vendor instead of the
        // vendor-specific one.
        String factoryClassName = null;
        if(VMContext.isJTSActive())
        {
            factoryClassName = JTS_PORTING_FACTORY_CLASS_NAME;
        }
        else
        {
            factoryClassName = DatabaseVendor.getPortingFactoryClassName(vendorID);
        }
        
        if (factoryClassName == null)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1051", new Object[]
                { DatabaseVendor.getVendorName(vendorID) });
        }
        // Loader order: the explicit loader, else the driver's own loader inside a J2EE server,
        // else this class's loader.
        ClassLoader loader =
                        portClassLoader != null ? portClassLoader : (com.sap.sql.jdbc.VMContext.isJ2EEServerActive()) ? vendorConnection.getClass().getClassLoader() : DirectConnectionFactory.class
                                        .getClassLoader();
        try
        {
            // The true argument runs the factory class's static initializers while loading; the
            // factory must have a public no-arg constructor.
            Class factoryClass = Class.forName(factoryClassName, true, loader);
            DbPortingFactory factory = (DbPortingFactory) factoryClass.newInstance();
            return factory;
        }
        catch (ClassNotFoundException e)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0006", new Object[]
                { factoryClassName, loader }, e);
        }
        catch (IllegalAccessException e)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0007", new Object[]
                { factoryClassName }, e);
        }
        catch (InstantiationException e)
        {
            throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0007", new Object[]
                { factoryClassName }, e);
        }
    }
}
