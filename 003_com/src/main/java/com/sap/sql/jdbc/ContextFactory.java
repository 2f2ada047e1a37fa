package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.impl.SQLTraceImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the current connection context per instance. The merged property layers (default, general,
 * schema, data source) are held in static fields shared by all instances.
 */
public class ContextFactory {

    protected static final String SEPARATOR = "?";

    /** name of default property file */
    private static final String defaultFile = "com/sap/sql/jdbc/jdbi.properties";

    /**
     * Looked up first on the class path and then as a file relative to the working directory.
     */
    private static final String localFile = "jdbilocal.properties";

    /** properties that are valid as default and for any schema, datasource, connection */
    private static Properties defaultProperties = null;

    /** the names of all registered datasources */
    private static List dataSourceNames = new Vector();

    /** general properties of JDBI and JDBC */
    private static Properties generalProperties = null;

    /** properties of the schemas of JDBI, keyed by schema name */
    private static Map schemaProperties = new Hashtable();

    /** data source properties of a given schema of JDBI */
    private static Map dataSourceProperties = new Hashtable();

    /** configuration manager of JDBI */
    private static ConfigurationManager confManager = null;

    /** context of the current connection */
    protected ConnectionContextImpl context;

    /** connection context used as parent of clones */
    protected ConnectionContextImpl cloneContext;

    /**
     * Lazily resolved class used for the class loader and for log messages. Initialisation is not
     * synchronized, but Class.forName returns the same Class each time.
     */
    static Class contextFactoryClass;

    /**
     * create connection context of given data source and set it as current connection
     * context
     * 
     * @param dataSourceContext
     * @return connection context
     */
    public ConnectionContext createConnectionContext(DataSourceContext dataSourceContext) {
        ConnectionContextImpl impl = new ConnectionContextImpl(dataSourceContext);
        // The newly created context becomes the parent of all later clones, until the next call of
        // this method.
        this.cloneContext = impl;

        this.context = impl;
        return context;
    }

    /**
     * create clone of connection context and set it as current connection context
     * 
     * @return new connection context
     */
    public ConnectionContext createConnectionContextClone() {
        // The clone copies the parent's fields at this moment. A setConnection issued afterwards
        // changes only the clone, because setters act on the current context.
        this.context = new ConnectionContextImpl(cloneContext);
        return context;
    }

    /**
     * @return current connection context
     */
    public ConnectionContext getConnectionContext() {
        return context;
    }

    /**
     * close and clean up connection context
     * 
     * @param context
     */
    public static void closeConnectionContext(ConnectionContext context) {
        // Fields are nulled rather than the context closed, so the JDBC connection itself is left
        // open here. Later getters on this object return null.
        ConnectionContextImpl ctx = (ConnectionContextImpl) context;
        ctx.connection = null;
        ctx.wrappedConnection = null;
        ctx.connectionID = null;
        ctx.userName = null;
        ctx.statementPool = null;
        ctx.dbPortingServices = null;
        ctx.sqlExceptionAnalyzer = null;
        ctx.properties = null;
        ctx.parent = null;
        ctx.dataSourceContext = null;
    }

    /**
     * create data source context
     * 
     * @param dataSourceName
     * @param serverName
     * @param databaseName
     * @param userName
     * @param vendorID
     * @param vendorName
     * @param sqlType
     * @return data source context
     */
    public static DataSourceContext createDataSourceContext(String dataSourceName, String serverName,
            String databaseName, String userName, int vendorID, String vendorName, int sqlType) {
        return new DataSourceContextImpl(dataSourceName, serverName, databaseName, userName, vendorID, vendorName,
                sqlType);
    }

    /**
     * set connection of current connection context
     * 
     * @param connection
     */
    public void setConnection(Connection connection) {
        // Every setter below writes to the current context, and throws NullPointerException if no
        // context has been created yet.
        context.connection = connection;
    }

    /**
     * set wrapped connection of current connection context
     * 
     * @param wrappedConnection
     */
    public void setWrappedConnection(Connection wrappedConnection) {
        context.wrappedConnection = wrappedConnection;
    }

    /**
     * set connection ID of current connection context
     * 
     * @param connectionID
     */
    public void setConnectionID(String connectionID) {
        context.connectionID = connectionID;
    }

    /**
     * set user name of current connection context
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        context.userName = userName;
    }

    /**
     * set statement pool of current connection context
     * 
     * @param statementPool
     */
    public void setStatementPool(StatementPool statementPool) {
        context.statementPool = statementPool;
    }

    /**
     * set database porting services of current connection context
     * 
     * @param dbPortingServices
     */
    public void setDbPortingServices(BasicDbPortingServices dbPortingServices) {
        context.dbPortingServices = dbPortingServices;
    }

    /**
     * set SQL exception analyzer of current connection context
     * 
     * @param sqlExceptionAnalyzer
     */
    public void setSQLExceptionAnalyzer(SQLExceptionAnalyzer sqlExceptionAnalyzer) {
        context.sqlExceptionAnalyzer = sqlExceptionAnalyzer;
    }

    /**
     * set properties of current connection context
     * 
     * @param properties
     */
    public void setProperties(Properties properties) {
        context.properties = properties;
    }

    /**
     * set auto commit of current connection context
     * 
     * @param autoCommit
     */
    public void setAutoCommit(boolean autoCommit) {
        context.autoCommit = autoCommit;
    }

    /**
     * set transaction isolation of current connection context
     * 
     * @param level
     */
    public void setTransactionIsolation(int level) {
        context.transactionIsolation = level;
    }

    /**
     * set configuration manager
     * 
     * @param manager
     */
    public static void setConfigurationManager(ConfigurationManager manager) {
        confManager = manager;
    }

    /**
     * register data source of JDBI
     * 
     * @param dataSourceName
     */
    public static void addDataSource(String dataSourceName) {
        dataSourceNames.add(dataSourceName);
    }

    /**
     * set general properties of JDBI
     * 
     * @param properties
     * @throws SQLException
     */
    public static synchronized void setGeneralProperties(Properties properties) throws SQLException {
        // Each call rebuilds the general properties from the defaults. Properties set by an
        // earlier call are therefore discarded, not accumulated.
        generalProperties = (Properties) getDefaultProperties().clone();
        if (properties != null) {
            generalProperties.putAll(properties);
            // Trace defaults are refreshed only when properties are given. A null argument resets
            // the values to the defaults without touching the trace.
            SQLTraceImpl.setDefaultsFromProperties(generalProperties);
        }
    }

    /**
     * set properties of given schema
     * 
     * @param schemaName
     * @param properties
     * @return merged schema properties
     * @throws SQLException
     */
    public static synchronized Properties setSchemaProperties(String schemaName, Properties properties)
            throws SQLException {
        Properties props = generalProperties != null ? generalProperties : getDefaultProperties();
        props = (Properties) props.clone();
        if (properties != null) {
            props.putAll(properties);
            // A null argument returns the merged copy but does not cache it, so the next lookup
            // for this schema will sync again.
            schemaProperties.put(schemaName, props);
        }
        return props;
    }

    /**
     * set properties of given data source of given schema
     * 
     * @param schemaName
     * @param dataSourceName
     * @param properties
     * @return merged data source properties
     * @throws SQLException
     */
    public static synchronized Properties setDataSourceProperties(String schemaName, String dataSourceName,
            Properties properties) throws SQLException {
        Properties props = (Properties) schemaProperties.get(schemaName);
        if (props == null) {
            props = generalProperties != null ? generalProperties : getDefaultProperties();
        }
        props = (Properties) props.clone();
        if (properties != null) {
            props.putAll(properties);
            // The cache key is schema + "@@@" + data source, for example "S1@@@DS1". It must match
            // the key built in mergeProperties.
            dataSourceProperties.put(schemaName + "@@@" + dataSourceName, props);
        }
        return props;
    }

    /**
     * merge given properties with JDBI default properties
     * 
     * @param properties
     * @return merged properties
     * @throws SQLException
     */
    public static Properties mergeProperties(Properties properties) throws SQLException {
        // The defaults are cloned so that the caller's additions never modify the shared default
        // set.
        Properties props = (Properties) getDefaultProperties().clone();
        if (properties != null) {
            props.putAll(properties);
        }
        return props;
    }

    /**
     * merge given properties with properties of given data source at given schema of JDBI
     * 
     * @param schemaName
     * @param dataSourceName
     * @param properties
     * @return merged properties
     * @throws SQLException
     */
    public static Properties mergeProperties(String schemaName, String dataSourceName, Properties properties)
            throws SQLException {
        Properties props;
        // Unregistered data sources, and any call before a configuration manager is set, use only
        // the file defaults, not the general properties.
        if (confManager == null || !isRegisteredDataSource(dataSourceName)) {
            props = getDefaultProperties();
        } else {
            props = (Properties) dataSourceProperties.get(schemaName + "@@@" + dataSourceName);
            if (props == null) {
                props = (Properties) schemaProperties.get(schemaName);
                if (props == null) {
                    // On a cache miss, the schema is synced before the data source, so that the
                    // data source layer is built on top of the schema layer.
                    Properties p = confManager.syncSchema(schemaName);
                    props = setSchemaProperties(schemaName, p);
                }
                Properties p = confManager.syncDataSource(schemaName, dataSourceName);
                props = setDataSourceProperties(schemaName, dataSourceName, p);
            }
        }
        // The result is always a fresh copy, so callers may modify it without affecting the cached
        // layers.
        props = (Properties) props.clone();
        if (properties != null) {
            props.putAll(properties);
        }
        return props;
    }

    /**
     * test, whether given data source name is registered
     * 
     * @param dataSourceName
     * @return true, if registered, else false
     */
    private static boolean isRegisteredDataSource(String dataSourceName) {
        // "SYSTEM" counts as registered in any letter case, but other names must match exactly as
        // they were added.
        return dataSourceName != null
                && (dataSourceName.equalsIgnoreCase("SYSTEM") || dataSourceNames.contains(dataSourceName));
    }

    /**
     * @return the properties of default property file
     * @throws SQLException
     */
    private static synchronized Properties getDefaultProperties() throws SQLException {
        // Lazy loading under the class lock. It is reached through the synchronized setters, but
        // also through the unsynchronized mergeProperties.
        if (defaultProperties == null) {
            try {
                setDefaultProperties();
            } catch (SQLException ex) {
                defaultProperties = null;
                throw ex;
            }
        }
        return defaultProperties;
    }

    /**
     * Set JDBI default properties
     * 
     * @throws SQLException
     */
    private static void setDefaultProperties() throws SQLException {
        // The field is assigned before loading; if loading throws, getDefaultProperties clears it
        // again, so a later call retries.
        defaultProperties = new Properties();
        InputStream in;
        in = (contextFactoryClass != null ? contextFactoryClass : (contextFactoryClass = classForName("com.sap.sql.jdbc.ContextFactory")))
                .getClassLoader().getResourceAsStream(defaultFile);
        // A missing bundled default file is fatal, unlike the local file.
        if (in == null) {
            throw Syslog.createAndLogOpenSQLException(contextFactoryClass != null ? contextFactoryClass : (contextFactoryClass = classForName("com.sap.sql.jdbc.ContextFactory")),
                    "com.sap.sql_0009", new Object[] { defaultFile });
        }
        try {
            defaultProperties.load(in);
        } catch (IOException ex) {
            throw Syslog.createAndLogOpenSQLException(contextFactoryClass != null ? contextFactoryClass : (contextFactoryClass = classForName("com.sap.sql.jdbc.ContextFactory")),
                    "com.sap.sql_0010", new Object[] { defaultFile }, ex);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                throw Syslog.createAndLogOpenSQLException(contextFactoryClass != null ? contextFactoryClass : (contextFactoryClass = classForName("com.sap.sql.jdbc.ContextFactory")),
                        "com.sap.sql_0010", new Object[] { defaultFile }, ex);
            }
        }

        // Local entries override bundled ones. All values, including local ones, are trimmed
        // afterwards; setValue on the entry set changes the map in place.
        mergeLocalProperties();
        Iterator iter = defaultProperties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            entry.setValue(((String) (entry.getValue())).trim());
        }
    }

    private static void mergeLocalProperties() {
        // try to read local properties
        InputStream in = null;
        try {
            in = (contextFactoryClass != null ? contextFactoryClass : (contextFactoryClass = classForName("com.sap.sql.jdbc.ContextFactory")))
                    .getClassLoader().getResourceAsStream(localFile);
            // FileInputStream throws FileNotFoundException, an IOException, when the file is
            // absent. That exception is swallowed below, so the null check after it is always
            // true.
            if (in == null) {
                in = new FileInputStream(localFile);
            }
            if (in != null) {
                Properties props = new Properties();
                props.load(in);
                defaultProperties.putAll(props);
            }

        } catch (IOException ex) {
            // local properties are optional
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex1) {
                }
            }
        }
    }

    /**
     * for (Class.forName(className)) but caught ClassNotFoundException
     * 
     * @param className
     * @return corresponding Class
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * JDBI implementation of data source context
     * 
     * 
     */
    private static class DataSourceContextImpl extends DataSourceContext {

        private String dataSourceName;
        private String serverName;
        private String databaseName;
        private String userName;
        private int vendorID;
        private String vendorName;
        private int sqlType;

        protected DataSourceContextImpl(String dataSourceName, String serverName, String databaseName, String userName,
                int vendorID, String vendorName, int sqlType) {
            this.dataSourceName = dataSourceName;
            this.serverName = serverName;
            this.databaseName = databaseName;
            this.userName = userName;
            this.vendorID = vendorID;
            this.vendorName = vendorName;
            this.sqlType = sqlType;
        }

        public String getDataSourceName() {
            return dataSourceName;
        }

        public String getServerName() {
            return serverName;
        }

        public String getDatabaseName() {
            return databaseName;
        }

        public String getUserName() {
            return userName;
        }

        public int getVendorID() {
            return vendorID;
        }

        public String getVendorName() {
            return vendorName;
        }

        public int getSqlType() {
            return sqlType;
        }
    }

    /**
     * JDBI implementation of connection context
     * 
     * 
     */
    public static class ConnectionContextImpl extends ConnectionContext {

        private ConnectionContextImpl parent;

        private Connection connection;
        private Connection wrappedConnection;
        private boolean commonSQL;
        private String connectionID;
        private String userName;
        private StatementPool statementPool;
        private BasicDbPortingServices dbPortingServices;
        private SQLExceptionAnalyzer sqlExceptionAnalyzer;
        private Properties properties;
        private boolean autoCommit;
        private int transactionIsolation;
        private int state;
        private DataSourceContext dataSourceContext;

        /**
         * A root context has no parent, so calls to setAutoCommit, setTransactionIsolation and
         * setState stop here.
         */
        protected ConnectionContextImpl(DataSourceContext dataSourceContext) {
            parent = null;
            commonSQL = false;
            state = 0;
            this.dataSourceContext = dataSourceContext;
        }

        /**
         * This copies a snapshot of the parent's fields. Only the three setters that forward to
         * the parent keep the two contexts in step later.
         */
        protected ConnectionContextImpl(ConnectionContextImpl parent) {
            this.parent = parent;
            connection = parent.connection;
            wrappedConnection = parent.wrappedConnection;
            commonSQL = parent.commonSQL;
            connectionID = parent.connectionID;
            userName = parent.userName;
            statementPool = parent.statementPool;
            dbPortingServices = parent.dbPortingServices;
            sqlExceptionAnalyzer = parent.sqlExceptionAnalyzer;
            properties = parent.properties;
            autoCommit = parent.autoCommit;
            transactionIsolation = parent.transactionIsolation;
            state = parent.state;
            dataSourceContext = parent.dataSourceContext;
        }

        public Connection getConnection() {
            return connection;
        }

        public Connection getWrappedConnection() {
            return wrappedConnection;
        }

        public boolean isCommonSQL() {
            return commonSQL;
        }

        public String getConnectionID() {
            return connectionID;
        }

        public String getConnectionName() {
            return dataSourceContext.getDataSourceName();
        }

        public String getUserName() {
            return userName;
        }

        public int getVendorID() {
            return dataSourceContext.getVendorID();
        }

        public StatementPool getStatementPool() {
            return statementPool;
        }

        public BasicDbPortingServices getDbPortingServices() {
            return dbPortingServices;
        }

        public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
            return sqlExceptionAnalyzer;
        }

        public Properties getProperties() {
            return properties;
        }

        public boolean getAutoCommit() {
            return autoCommit;
        }

        /**
         * The change propagates up the whole parent chain, so a clone's transaction settings also
         * apply to its original.
         */
        public void setAutoCommit(boolean autoCommit) {
            this.autoCommit = autoCommit;
            if (parent != null) {
                parent.setAutoCommit(autoCommit);
            }
        }

        public int getTransactionIsolation() {
            return transactionIsolation;
        }

        public void setTransactionIsolation(int level) {
            this.transactionIsolation = level;
            if (parent != null) {
                parent.setTransactionIsolation(level);
            }
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
            if (parent != null) {
                parent.setState(state);
            }
        }

        public DataSourceContext getDataSourceContext() {
            return dataSourceContext;
        }

        /**
         * This changes the shared DataSourceContext object, so sqlType becomes 1 for every context
         * that uses this data source, whatever value commonSQL has.
         */
        protected void setCommonSQL(boolean commonSQL) {
            this.commonSQL = commonSQL;
            ((DataSourceContextImpl) dataSourceContext).sqlType = 1;
        }
    }
}
