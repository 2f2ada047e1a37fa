/*
 * Keeps one process-wide registry of named database data sources, mapping each name to a
 * DBDataSource whose pooled-connection factory is chosen by the descriptor's type. Callers create,
 * update, validate, destroy and close data sources by name, and most per-name methods just look up
 * the entry and delegate to it, returning null, false or nothing when the name is unknown. One
 * data source can be marked as the system data source, and its name is kept separately so it can
 * be fetched, closed or left out of name lists. A second map, guarded by the instance lock,
 * records for each schema id the data source names that currently use it; DBDataSource code
 * reports this through dataSourceActive and dataSourceInactive, which notify
 * CommonConnectionFactory on the first activation and on each later change. Building the singleton
 * also runs a setup routine, reached by reflection, whose failures are logged and not rethrown.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.connect.factory.CPDSPooledConnectionFactory;
import com.sap.sql.connect.factory.DSPooledConnectionFactory;
import com.sap.sql.connect.factory.DriverPooledConnectionFactory;
import com.sap.sql.connect.factory.PooledConnectionFactory;
import com.sap.sql.connect.factory.XADSPooledConnectionFactory;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.common.CommonConnectionFactory;
import com.sap.sql.jdbc.monitor.DataSourceInfo;
import com.sap.sql.jdbc.monitor.DestroyMode;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataSourceManager {

    /**
     * Every entering/exiting call below is guarded by bePath(), so the argument arrays and boxed
     * values are only built when path tracing is on.
     */
    private static final Location TRACE = Location.getLocation(DataSourceManager.class.getName(),
                                                               "opensqlkernel",
                                                               "BC-JAS-PER-SQL");

    // The Manager Instance
    private static DataSourceManager instance = new DataSourceManager();

    // Map with all the DataSources
    private Map<String, DBDataSource> dataSources;

    // Map with all the SchemaIDs
    private Map<String, Set<String>> schemaIds;

    // The name of the system datasource
    private String systemDataSourceName = null;

    // The Monitor instance
    private DataSourceMonitor monitor = null;

    // Cluster ID
    private int clusterId;

    // Singleton implementation
    private DataSourceManager() {
        // The concurrent map lets the unsynchronized lookups run without the instance lock, while
        // schemaIds is a plain HashMap and is only touched inside synchronized methods.
        dataSources = new ConcurrentHashMap<String, DBDataSource>();
        schemaIds = new HashMap<String, Set<String>>();
        // Stays -1 until setClusterId is called, and each factory receives the value current at
        // its creation, so the id must be set before data sources are created for them to get it.
        clusterId = -1;
        // Runs while the static instance is initialized at class load; any failure inside is only
        // logged, so the manager is still constructed and usable.
        setup();
    }

    /**
     * The instance is created eagerly, so every call returns the same object and never null.
     */
    public static DataSourceManager getInstance() {
        return instance;
    }

    public DBDataSource getSystemDataSource() {
        DBDataSource dbds = null;
        if (TRACE.bePath())
            TRACE.entering("getSystemDataSource()");
        // The finally block traces the exit on every path, including exceptions, so a failed call
        // is logged with a null result.
        try {
            // Null before createSystemDataSource, after closeSystemDataSource and after shutdown;
            // a set name with no registered entry also yields null, through getDataSource.
            if (systemDataSourceName == null) {
                return null;
            }
            dbds = getDataSource(systemDataSourceName);
            return dbds;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(dbds);
        }
    }

    public DBDataSource getDataSource(String dataSourceName) {
        DBDataSource dbds = null;
        if (TRACE.bePath())
            TRACE.entering("getDataSource(String)", new Object[] {dataSourceName});
        try {
            // Plain lookup with no lock; an unknown name, including one already closed, gives
            // null.
            dbds = dataSources.get(dataSourceName);
            return dbds;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(dbds);
        }
    }

    public DBDataSource createDataSource(DSDescriptor descriptor, ClassLoader driverLoader, ClassLoader portLoader)
    throws SQLException {
        DBDataSource dbds = null;
        if (TRACE.bePath())
            TRACE.entering("createDataSource(DSDescriptor, ClassLoader, ClassLoader)",
                           new Object[] {descriptor, driverLoader, portLoader});

        try {
            // Delegates with the system flag false; null comes back when a data source with the
            // same name is already registered, and the existing one is left untouched.
            dbds = createDataSource(descriptor, driverLoader, portLoader, false);
            return dbds;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(dbds);
        }
    }

    public DBDataSource updateDataSource(DSDescriptor descriptor) throws SQLException {
        DBDataSource dbds = null;
        if (TRACE.bePath())
            TRACE.entering("updateDataSource(DSDescriptor)", new Object[] {descriptor});
        try {
            dbds = dataSources.get(descriptor.getDataSourceName());
            // Only a registered name can be updated; an unknown name returns null instead of
            // creating a data source.
            if (dbds == null) {
                return null;
            }
            // The new descriptor is compared against the one the registered data source currently
            // holds, and the resulting flag tells updateDataSource what kind of change to apply.
            int flag = descriptor.checkUpdate(dbds.getDataSourceDescriptor());
            // The caller receives whatever updateDataSource returns; the map entry is not written
            // here.
            dbds = dbds.updateDataSource(descriptor, flag);
            return dbds;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(dbds);
        }
    }

    public void closeDataSource(String dataSourceName) throws SQLException {
        if (TRACE.bePath())
            TRACE.entering("closeDataSource(String)", new Object[] {dataSourceName});

        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                return;
            }
            // Closing comes before removal, so if close throws, the name stays registered and a
            // later call can find and close it again; schemaIds entries for this name are not
            // touched here.
            dbds.close();
            dataSources.remove(dataSourceName);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    public DSDescriptor getSystemDataSourceDescriptor() throws SQLException {
        DSDescriptor descriptor = null;
        if (TRACE.bePath())
            TRACE.entering("getSystemDataSourceDescriptor()");
        try {
            if (systemDataSourceName == null) {
                return null;
            }
            descriptor = getDataSourceDescriptor(systemDataSourceName);
            return descriptor;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(descriptor);
        }
    }

    public DSDescriptor getDataSourceDescriptor(String dataSourceName) throws SQLException {
        DSDescriptor descriptor = null;
        if (TRACE.bePath())
            TRACE.entering("getDataSourceDescriptor(String)", new Object[] {dataSourceName});

        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                return null;
            }
            descriptor = dbds.getDataSourceDescriptor();
            return descriptor;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(descriptor);
        }
    }

    // Validate all the connections in the pool
    public boolean validateAllConnections(String dataSourceName) {
        if (TRACE.bePath())
            TRACE.entering("validateAllConnections(String)", new Object[] {dataSourceName});
        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                // False is returned both for an unknown name and for a failed validation, so
                // callers cannot tell them apart from the result alone.
                return false;
            }
            return dbds.validateAllConnections();
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    public boolean validateConnection(String dataSourceName, String connId) {
        if (TRACE.bePath())
            TRACE.entering("validateConnection(String, String)", new Object[] {dataSourceName, connId});

        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                return false;
            }
            return dbds.validateConnection(connId);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // Destroy all the connections in the pool
    public boolean destroyAllConnections(String dataSourceName, DestroyMode destroyMode) {
        if (TRACE.bePath())
            TRACE.entering("destroyAllConnections(String, DestroyMode)", new Object[] {dataSourceName, destroyMode});
        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                // As with validation, false covers an unknown name as well as whatever false means
                // to the data source itself.
                return false;
            }
            return dbds.destroyAllConnections(destroyMode);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    public boolean destroyConnection(String dataSourceName, String connId, DestroyMode destroyMode) {
        if (TRACE.bePath())
            TRACE.entering("destroyConnection(String, String, DestroyMode)",
                           new Object[] {dataSourceName, connId, destroyMode});
        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                return false;
            }
            return dbds.destroyConnection(connId, destroyMode);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // sets the tracing
    public void setConnectionRequestTracing(String dataSourceName, boolean tracing) {
        if (TRACE.bePath())
            TRACE.entering("setConnectionRequestTracing(String, boolean)",
                           new Object[] {dataSourceName, new Boolean(tracing)});
        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                // An unknown name is ignored with no error.
                return;
            }
            dbds.setConnectionRequestTracing(tracing);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // sets the tracing
    public void setConnectionRequestTracing(boolean tracing) {
        if (TRACE.bePath())
            TRACE.entering("setConnectionRequestTracing(boolean)", new Object[] {new Boolean(tracing)});
        try {
            // Iteration over the concurrent map is weakly consistent, so a data source added or
            // removed during the loop may or may not get the new setting.
            for (DBDataSource dbds : dataSources.values()) {
                dbds.setConnectionRequestTracing(tracing);
            }
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    public void validateConnections(String dataSourceName) throws SQLException {
        if (TRACE.bePath())
            TRACE.entering("validateConnections(String)", new Object[] {dataSourceName});
        try {
            DBDataSource dbds = dataSources.get(dataSourceName);
            if (dbds == null) {
                // Unknown name is a silent no-op; only the data source's own validation can throw.
                return;
            }
            dbds.validateConnections();
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // Set Cluster ID
    public void setClusterId(int clusterId) {
        if (TRACE.bePath())
            TRACE.entering("setClusterId(int)", new Object[] {new Integer(clusterId)});
        // Not synchronized, and it changes only the id given to factories created after this call;
        // existing factories keep the id they were built with.
        this.clusterId = clusterId;
        if (TRACE.bePath())
            TRACE.exiting();
    }

    // Create SystemDataSource
    public void createSystemDataSource(DSDescriptor descriptor, ClassLoader driverLoader, ClassLoader portLoader)
    throws SQLException {
        if (TRACE.bePath())
            TRACE.entering("createSystemDataSource(DSDescriptor, ClassLoader, ClassLoader)",
                           new Object[] {descriptor, driverLoader, portLoader});
        try {
            // If creation throws, the system name is left as it was; if it returns null because
            // the name was already registered, the name is still recorded and then refers to that
            // existing entry.
            createDataSource(descriptor, driverLoader, portLoader, true);
            systemDataSourceName = descriptor.getDataSourceName();
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // Close System DataSource
    public void closeSystemDataSource() throws SQLException {
        if (TRACE.bePath())
            TRACE.entering("closeSystemDataSource()");

        try {
            if (systemDataSourceName == null) {
                return;
            }
            // The name is cleared only after closeDataSource returns, so a failing close leaves
            // the system data source recorded and reachable.
            closeDataSource(systemDataSourceName);
            systemDataSourceName = null;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // Close all datasources that are to be closed on shutdown
    public void shutdown() throws SQLException {
        if (TRACE.bePath())
            TRACE.entering("shutdown()");
        try
        {
            Iterator<DBDataSource> iter = dataSources.values().iterator();
            while (iter.hasNext())
            {
                DBDataSource dbds = iter.next();
                // Only data sources that ask to be closed on shutdown are closed and removed; the
                // rest remain registered and usable.
                if (dbds.closeOnShutdown())
                {
                    dbds.close();
                    // Removing through the values iterator of the concurrent map deletes the
                    // matching map entry.
                    iter.remove();
                }
            }
            // Cleared once the loop completes, even when the system data source was not among
            // those closed.
            systemDataSourceName = null;
        }
        finally {
            if (TRACE.bePath())
                TRACE.exiting();
        }
    }

    // Returns the DataSourceMonitor instance
    public DataSourceMonitor getDataSourceMonitor() {
        // Returns the stored monitor when one is set; otherwise a new DataSourceMonitor for this
        // manager is built on each call and not stored.
        if (monitor == null) {
            return new DataSourceMonitor(this);
        }
        return monitor;
    }

    // Returns the DataSources associated with schemaId
    public synchronized String[] getDataSourceNames(String schemaId) {
        // Synchronized because schemaIds is a plain HashMap that dataSourceActive and
        // dataSourceInactive change under the same lock.
        String[] names = null;
        if (TRACE.bePath())
            TRACE.entering("getDataSourceNames(String)", new Object[] {schemaId});
        try {
            Set<String> dsNames = schemaIds.get(schemaId);
            if (dsNames == null) {
                return null;
            }
            // Copying into an array means the caller's result does not change when the set is
            // later modified.
            names = dsNames.toArray(new String[0]);
            return names;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(names);
        }
    }

    synchronized void dataSourceActive(DBDataSource dataSource, ExtendedPooledConnection poolConn)
    throws SQLException {
        // The schema id is the connection id of the pooled connection's context, so data sources
        // whose connections share that id are grouped under one key.
        String dataSourceName = dataSource.getDataSourceDescriptor().getDataSourceName();
        String schemaId = poolConn.getConnectionContext().getConnectionID();
        Set<String> dsNames = schemaIds.get(schemaId);
        // Only the first data source for a schema id triggers schemaActivated; for example,
        // activating A then B with id S activates S once and leaves the set {A, B}.
        if (dsNames == null) {
            // Called before the set is stored, so if it throws, no entry exists and the next
            // activation for this schema id tries again.
            CommonConnectionFactory.schemaActivated(schemaId, dataSource, poolConn);
            dsNames = new HashSet<String>();
            schemaIds.put(schemaId, dsNames);
        }
        // The set ignores duplicates, so reporting the same data source twice keeps a single
        // entry.
        dsNames.add(dataSourceName);
    }

    synchronized void dataSourceInactive(DBDataSource dataSource, ExtendedPooledConnection poolConn)
    throws SQLException {

        String dataSourceName = dataSource.getDataSourceDescriptor().getDataSourceName();
        String schemaId = poolConn.getConnectionContext().getConnectionID();
        Set<String> dsNames = schemaIds.get(schemaId);
        // A schema id never activated, or already removed, is ignored without any notification.
        if (dsNames != null) {
            dsNames.remove(dataSourceName);
            // Continuing the example, removing A from {A, B} reports S with the remaining data
            // source B, and removing B then empties the set, drops S and reports it with null.
            if (dsNames.size() == 0) {
                schemaIds.remove(schemaId);
                CommonConnectionFactory.schemaStateChanged(schemaId, null);
            } else {
                // The array is built from names in the set, and it can hold null for a name no
                // longer registered in dataSources.
                CommonConnectionFactory.schemaStateChanged(schemaId, getDataSources(dsNames));
            }
        }
    }

    public String getSystemDataSourceName() {
        return systemDataSourceName;
    }

    public String[] getNonSystemDataSourceNames() {
        // copy so that the registered data sources stay untouched
        Set<String> names = new HashSet<String>(dataSources.keySet());
        // Removing null from the copy does nothing, so with no system data source every registered
        // name is returned; with names {sys, app} and sys as the system name, the result is {app}.
        names.remove(systemDataSourceName);
        return names.toArray(new String[0]);
    }

    public String[] getDataSourceNames() {
        // A snapshot of the keys at call time; later creates or closes do not change the returned
        // array.
        return dataSources.keySet().toArray(new String[0]);
    }

    public DataSourceInfo getDataSourceInfo(String dataSourceName) throws SQLException {
        // Goes through getDataSource, so the lookup is traced, and an unknown name yields null.
        DBDataSource dbds = getDataSource(dataSourceName);
        if (dbds == null) {
            return null;
        }
        return dbds.getDataSourceInfo();
    }

    public List getConnectionInfo(String dataSourceName) throws SQLException {
        DBDataSource dbds = getDataSource(dataSourceName);
        if (dbds == null) {
            return null;
        }
        return dbds.getConnectionInfo();
    }

    public ExtendedPooledConnection getPooledConnection(String dataSourceName, String connId) throws SQLException {
        DBDataSource dbds = getDataSource(dataSourceName);
        if (dbds == null) {
            return null;
        }
        // Null for an unknown data source name; otherwise the result depends on the data source's
        // lookup of the connection id.
        return dbds.getPooledConnection(connId);
    }

    // Private Methods

    private synchronized DBDataSource createDataSource(DSDescriptor descriptor,
                                          ClassLoader driverLoader,
                                          ClassLoader portLoader,
                                          boolean isSystemDS)
    throws SQLException {

        DBDataSource dbds = null;
        if (TRACE.bePath())
            TRACE.entering("createDataSource(DSDescriptor, ClassLoader, ClassLoader, boolean)",
                           new Object[] {descriptor, driverLoader, portLoader, new Boolean(isSystemDS)});
        try {
            // Check whether the Datasource is already present
            if (dataSources.containsKey(descriptor.getDataSourceName())) {
                return null;
            }

            // Create the PooledConnectionFactory for the specific
            // DataSourceType
            PooledConnectionFactory pcf = createPooledConnectionFactory(descriptor,
                                                                        driverLoader,
                                                                        portLoader,
                                                                        isSystemDS);

            // Create the DBDataSourceImpl
            // pass the DataSource descriptor object to DataSourceImpl and to the poolcf

            dbds = new DBDataSourceImpl(descriptor, pcf, descriptor.isConnectionPooling()) ;

            dataSources.put(descriptor.getDataSourceName(), dbds);
            return dbds;
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(dbds);
        }
    }

    private PooledConnectionFactory createPooledConnectionFactory(DSDescriptor descriptor,
                                                                  ClassLoader driverLoader,
                                                                  ClassLoader portLoader,
                                                                  boolean isSystemDS)
    throws SQLException {

        // pass the descriptor object to respective pool connection factory
        PooledConnectionFactory factory = null;
        if (TRACE.bePath())
            TRACE.entering("createPooledConnectionFactory(DSDescriptor, ClassLoader, ClassLoader, boolean)",
                           new Object[] {descriptor, driverLoader, portLoader, new Boolean(isSystemDS)});
        try {
            // Each of the four supported types gets its own factory class, all given the same
            // descriptor, system flag, current cluster id and both class loaders.
            switch (descriptor.getDataSourceType()) {

                case DSDescriptor.DS_TYPE_STANDARD:
                    factory = new DSPooledConnectionFactory(descriptor, isSystemDS, clusterId, driverLoader, portLoader);
                    return factory;
                case DSDescriptor.DS_TYPE_POOL:
                    factory = new CPDSPooledConnectionFactory(descriptor, isSystemDS, clusterId, driverLoader, portLoader);
                    return factory;
                case DSDescriptor.DS_TYPE_XA:
                    factory = new XADSPooledConnectionFactory(descriptor,
                                                              isSystemDS,
                                                              clusterId,
                                                              driverLoader,
                                                              portLoader);
                    return factory;
                case DSDescriptor.DS_TYPE_DRIVER:
                    factory = new DriverPooledConnectionFactory(descriptor,
                                                                isSystemDS,
                                                                clusterId,
                                                                driverLoader,
                                                                portLoader);
                    return factory;
                default:
                    // Any other type value ends creation with an exception that Syslog builds and
                    // logs, carrying the unknown type number.
                    throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1222", new Integer(descriptor.getDataSourceType()));
            }
        } finally {
            if (TRACE.bePath())
                TRACE.exiting(factory);
        }
    }

    private DBDataSource[] getDataSources(Set<String> dataSourceNames) {
        // The array is sized from the set before iterating, so the set must not change meanwhile;
        // the only caller, dataSourceInactive, holds the instance lock.
        DBDataSource[] ds = new DBDataSource[dataSourceNames.size()];
        Iterator<String> iter = dataSourceNames.iterator();
        int i = 0;
        while (iter.hasNext()) {
            // getDataSource returns null for a name that has been closed, so entries in the result
            // can be null.
            ds[i] = getDataSource(iter.next());
            i++;
        }
        return ds;
    }

    private void setup() {
        final String className = "com.sap.sql.setup.SetupManager";
        final String methodName = "setupAll";
        try {
            // When the server is active, the thread's context class loader is used to find the
            // setup class; otherwise the loader that loaded this manager is used.
            ClassLoader cl = VMContext.isJ2EEServerActive()? Thread.currentThread().getContextClassLoader() : this.getClass().getClassLoader();
            final Class<?> clazz = cl.loadClass(className);
            final Method method = clazz.getMethod(methodName);
            // Static method with no arguments, so the target is null and no parameters are passed.
            method.invoke(null);
        } catch (ClassNotFoundException ex) {
            // Each catch only logs the exception that Syslog creates, without throwing it, so
            // setup failures never stop the singleton from being built.
            Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql_0006",
                                                new Object[] { className, getClass().getClassLoader() },
                                                ex);
        } catch (NoSuchMethodException ex) {
            Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql_0020",
                                                new Object[] { methodName, className },
                                                ex);
        } catch (IllegalAccessException ex) {
            Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql_0018",
                                                new Object[] { methodName, className },
                                                ex);
        } catch (IllegalArgumentException ex) {
            Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql_0018",
                                                new Object[] { methodName, className },
                                                ex);
        } catch (InvocationTargetException ex) {
            // The wrapped target exception is logged instead of the reflection wrapper, so the log
            // shows what the setup method itself threw.
            Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql_0018",
                                                new Object[] { methodName, className },
                                                ex.getTargetException());
        }
    }
}
