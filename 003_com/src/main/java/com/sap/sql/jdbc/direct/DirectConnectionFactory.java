/*
 * Wraps a vendor JDBC connection (plain, pooled or XA) in a DirectPooledConnection or
 * DirectXAConnection that carries a database porting layer. Each public overload checks its
 * argument for null and delegates to createPooledConnection. That method resolves a
 * DbPortingFactory through getDbPortingFactory, checks that the driver is supported, builds the
 * ported connection, porting services and exception analyzer, reads session and location data, and
 * attaches contexts, an optional statement pool and the properties. The list of supported database
 * names is a static set filled lazily on first use. A separate entry point invokes a license check
 * on the porting factory by reflection for one vendor ID.
 */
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
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

public class DirectConnectionFactory {

  /**
   * Every entering/exiting trace call below is guarded by bePath(), so argument arrays are only
   * built when path tracing is enabled.
   */
  private static final Location TRACE = Location.getLocation(DirectConnectionFactory.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  /**
   * Used whenever VMContext reports JTS as active, regardless of the detected database vendor.
   */
  private static final String JTS_PORTING_FACTORY_CLASS_NAME = "com.sap.sql.jdbc.dbsl.DBSLPortingFactory";

  private DirectConnectionFactory() {
    // don't instantiate
  }

  /**
   * Uses no explicit port loader, so getDbPortingFactory picks one, and turns statement pooling
   * on.
   */
  public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties) throws SQLException {
    return createDirectPooledConnection(vendorConnection, properties, null, true);
  }

  public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties, ClassLoader portLoader) throws SQLException {
    return createDirectPooledConnection(vendorConnection, properties, portLoader, true);
  }

  /**
   * A plain connection has no underlying PooledConnection, so null is passed as the vendor pooled
   * connection and no event listener is registered.
   */
  public static DirectPooledConnection createDirectPooledConnection(Connection vendorConnection, Properties properties, ClassLoader portLoader, boolean stmtPooling) throws SQLException {

    DirectPooledConnection poolConn = null;

    if (TRACE.bePath()) {
      TRACE.entering("createDirectPooledConnection(Connection, Properties, ClassLoader, boolean)", new Object[] { vendorConnection, properties, portLoader,
          new Boolean(stmtPooling) });
    }

    // The finally block logs the exit even when an exception is thrown; poolConn is then still
    // null.
    try {
      if (vendorConnection == null) {
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[] { "vendorConnection" });
      }
      poolConn = createPooledConnection(null, vendorConnection, properties, portLoader, stmtPooling, false);
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(poolConn);
      }
    }

    return poolConn;
  }

  public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties) throws SQLException {
    return createDirectPooledConnection(vendorPooledConnection, properties, null, true);
  }

  public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties, ClassLoader portLoader)
      throws SQLException {
    return createDirectPooledConnection(vendorPooledConnection, properties, portLoader, true);
  }

  public static DirectPooledConnection createDirectPooledConnection(PooledConnection vendorPooledConnection, Properties properties, ClassLoader portLoader,
      boolean stmtPooling) throws SQLException {

    DirectPooledConnection poolConn = null;

    if (TRACE.bePath()) {
      TRACE.entering("createDirectPooledConnection(PooledConnection, Properties, ClassLoader, boolean)", new Object[] { vendorPooledConnection, properties,
          portLoader, new Boolean(stmtPooling) });
    }

    try {
      if (vendorPooledConnection == null) {
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[] { "vendorPooledConnection" });
      }
      // The ported connection and all metadata are built on this logical connection, not on the
      // pooled connection itself.
      Connection vendorConnection = vendorPooledConnection.getConnection();
      poolConn = createPooledConnection(vendorPooledConnection, vendorConnection, properties, portLoader, stmtPooling, false);
      // Registration happens only after the wrapper has been built, so if creation throws, no
      // listener is left on the vendor pooled connection.
      vendorPooledConnection.addConnectionEventListener(poolConn);

    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(poolConn);
      }
    }

    return poolConn;
  }

  public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties) throws SQLException {
    return createDirectXAConnection(vendorXAConnection, properties, null, true);
  }

  public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties, ClassLoader portLoader) throws SQLException {
    return createDirectXAConnection(vendorXAConnection, properties, portLoader, true);
  }

  public static DirectXAConnection createDirectXAConnection(XAConnection vendorXAConnection, Properties properties, ClassLoader portLoader, boolean stmtPooling)
      throws SQLException {

    DirectXAConnection xaConn = null;

    if (TRACE.bePath()) {
      TRACE.entering("createDirectXAConnection(XAConnection, Properties, ClassLoader, boolean)", new Object[] { vendorXAConnection, properties, portLoader,
          new Boolean(stmtPooling) });
    }

    try {
      if (vendorXAConnection == null) {
        throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[] { "vendorXAConnection" });
      }
      Connection vendorConnection = vendorXAConnection.getConnection();
      // The cast holds because isXA=true makes createPooledConnection construct a
      // DirectXAConnection.
      xaConn = (DirectXAConnection) createPooledConnection(vendorXAConnection, vendorConnection, properties, portLoader, stmtPooling, true);
      vendorXAConnection.addConnectionEventListener(xaConn);

    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(xaConn);
      }
    }

    return xaConn;
  }

  /**
   * For any vendor ID other than 4 this returns at once. Otherwise the factory is resolved with
   * null properties, so only system properties can list test databases.
   * checkJdbcDriverLicense(Connection) is looked up reflectively, so the factory class needs only
   * a public method with that name and signature.
   */
  public static void checkJdbcDriverLicense(Connection connection, ClassLoader portLoader) throws SQLException {

    String methodName = "checkJdbcDriverLicense";
    Object factory = null;

    // only vendor ID 4 is checked
    if (DatabaseVendor.getVendorID(connection) != 4) {
      return;
    }

    try {
      factory = getDbPortingFactory(connection, 4, portLoader, null);
      Method method = factory.getClass().getMethod(methodName, new Class[] { Connection.class });
      method.invoke(factory, new Object[] { connection });
    } catch (InvocationTargetException e) {
      // The exception thrown by the license method itself is unwrapped and logged as the cause.
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0018", new Object[] { methodName, factory.getClass().getName() }, e
          .getTargetException());
    } catch (SQLException e) {
      // the porting factory could not be created; already logged
      throw e;
    } catch (Exception e) {
      // Covers other reflective failures, such as a missing method or inaccessible access.
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0007", new Object[] { factory.getClass().getName() }, e);
    }
  }

  /**
   * Opens a logical connection only for the check and closes it in finally, whether the check
   * passes or throws.
   */
  public static void checkJdbcDriverLicense(PooledConnection pooledConnection, ClassLoader portLoader) throws SQLException {

    Connection connection = null;
    try {
      connection = pooledConnection.getConnection();
      checkJdbcDriverLicense(connection, portLoader);
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  /**
   * Order matters: factory resolution can fail first (1054, 1051, 0006, 0007), then the driver
   * support check (1052), then creation of the port objects and metadata reads (1053). Only after
   * all of these succeed is the wrapper built, so a failure leaves no partially configured
   * connection.
   */
  static DirectPooledConnection createPooledConnection(PooledConnection vendorPoolConn, Connection vendorConn, Properties properties, ClassLoader portLoader,
      boolean stmtPooling, boolean isXA) throws SQLException {

    int vendorID = DatabaseVendor.getVendorID(vendorConn);
    DbPortingFactory portFactory = getDbPortingFactory(vendorConn, vendorID, portLoader, properties);
    try {
      // A false result and an SQLException during the check both end in direct_1052. The second
      // case keeps the original exception as its cause.
      if (!portFactory.isJdbcDriverSupported(vendorConn)) {
        throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1052", new Object[] { DatabaseVendor
            .getVendorName(vendorID) });
      }
    } catch (SQLException e) {
      // an SQLException during the check is also treated as an unsupported driver
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1052", new Object[] { DatabaseVendor.getVendorName(vendorID) }, e);
    }

    Connection portConn = null;
    BasicDbPortingServices portServices = null;
    SQLExceptionAnalyzer sqlExceptionAnalyzer = null;
    String sessionID = null;
    String serverName = null;
    String databaseName = null;
    String schemaName = null;
    String userName = null;

    // Holds the name of the call currently running, so the direct_1053 message names exactly which
    // step failed.
    String method = "";
    try {
      method = "createPortedConnection(conn)";
      portConn = portFactory.createPortedConnection(vendorConn);
      method = "createDbPortingServices(conn)";
      portServices = portFactory.createDbPortingServices(vendorConn);
      method = "createSQLExceptionAnalyzer(conn)";
      sqlExceptionAnalyzer = portFactory.createSQLExceptionAnalyzer(vendorConn);

      method = "getSessionId()";
      sessionID = portServices.getSessionId();
      method = "getDatabaseHost()";
      serverName = portServices.getDatabaseHost();
      method = "getDatabaseName()";
      databaseName = portServices.getDatabaseName();
      method = "getSchemaName()";
      schemaName = portServices.getSchemaName();
      method = "getUserName()";
      userName = portServices.getUserName();
    } catch (SQLException e) {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1053", new Object[] { DatabaseVendor
          .getVendorName(vendorID), method }, e);
    }

    // dataSourceID: serverhost:database:schema
    String dataSourceID = serverName + ":" + databaseName + ":" + schemaName;
    // The data source name comes from the "jndiName" property and falls back to dataSourceID. For
    // example, host "h1", database "D1" and schema "S1" give "h1:D1:S1". A null part is
    // concatenated as the text "null".
    String dataSourceName = null;

    if (properties != null) {
      dataSourceName = properties.getProperty(CONNECTION_NAME);
    }

    if (dataSourceName == null) {
      dataSourceName = dataSourceID;
    }

    // take adjustment of the SQLException categories only from the adapter (no
    // system properties allowed).
    sqlExceptionAnalyzer.adjustCategories(properties);

    DataSourceContext dsContext = new DataSourceContext(dataSourceName, serverName, databaseName, null, vendorID, DatabaseVendor.getVendorName(vendorID),
        2);
    ConnectionContext context = new ConnectionContext(dataSourceID, userName, sessionID, dsContext);

    // When isXA is true, vendorPoolConn must be an XAConnection. Only createDirectXAConnection
    // passes true, together with its XAConnection.
    DirectPooledConnection nativePoolConn = isXA ? new DirectXAConnection((XAConnection) vendorPoolConn, portConn, context) : new DirectPooledConnection(
        vendorPoolConn, portConn, context);

    // The statement pool is configured from the same properties. With pooling off, null is set
    // explicitly.
    StatementPool stmtPool = stmtPooling ? StatementPool.createStatementPool(properties) : null;
    nativePoolConn.setStatementPool(stmtPool);

    // These setters run after construction, so callers always receive a fully configured wrapper.
    nativePoolConn.setDbPortingServices(portServices);
    nativePoolConn.setSQLExceptionAnalyzer(sqlExceptionAnalyzer);
    nativePoolConn.setProperties(properties);

    return nativePoolConn;
  }

  /**
   * Loads the porting factory for the given vendor. Besides the supported
   * databases, databases listed (comma separated) in the property
   * "opensql.unsupported.database" of the system properties or the given
   * properties are accepted, as well as databases for which a factory class is
   * named by the property "com.sap.sql.jdbc.direct.factory.&lt;DATABASENAME&gt;".
   */
  private static DbPortingFactory getDbPortingFactory(Connection vendorConnection, int vendorID, ClassLoader portLoader, Properties properties) throws SQLException {

    // Branches are tried in order: JTS, built-in list, test list, then an explicit factory
    // property. The first match wins, and an unmatched vendor fails with direct_1054.
    String vendorName = DatabaseVendor.getVendorName(vendorID);
    String factoryClassName = null;

    if (VMContext.isJTSActive()) {
      // in the kernel's VM every connection is a DBSL connection, whatever the database
      factoryClassName = JTS_PORTING_FACTORY_CLASS_NAME;
    } else if (isSupportedDatabase(vendorName)) {
      factoryClassName = DatabaseVendor.getPortingFactoryClassName(vendorID);
    } else if (isTestDatabase(vendorName, properties)) {
      // the database is listed as test database: the regular porting factory
      // is used
      factoryClassName = DatabaseVendor.getPortingFactoryClassName(vendorID);
    } else if (getTestPortingWrapper(vendorName, properties) != null) {
      /*
       * if there is a property
       * com.sap.sql.jdbc.direct.factory.<DATABASENAME> the value is taken as
       * the name of the implementation of the factory, even if the database
       * name is not within the list of databases of system property
       * opensql.unsupported.database
       */
      factoryClassName = getTestPortingWrapper(vendorName, properties);
    } else {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1054", new Object[] { vendorName });
    }

    // The JTS and property branches always yield a non-null name, so this guards the two lookups
    // through getPortingFactoryClassName.
    if (factoryClassName == null) {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql.jdbc.direct_1051", new Object[] { vendorName });
    }

    DbPortingFactory factory = null;

    // use the given loader; otherwise the loader of the vendor connection if a
    // J2EE engine is active, else the loader of this class
    ClassLoader loader = portLoader != null ? portLoader : (VMContext.isJ2EEServerActive() ? vendorConnection.getClass().getClassLoader() : DirectConnectionFactory.class
        .getClassLoader());
    try {
      // The class is initialized on load and created through its no-arg constructor. The loader is
      // included in the 0006 message to show where the class was searched for.
      Class factoryClass = Class.forName(factoryClassName, true, loader);
      factory = (DbPortingFactory) factoryClass.newInstance();
    } catch (ClassNotFoundException e) {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0006", new Object[] { factoryClassName, loader }, e);
    } catch (IllegalAccessException e) {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0007", new Object[] { factoryClassName }, e);
    } catch (InstantiationException e) {
      throw Syslog.createAndLogOpenSQLException(DirectConnectionFactory.class, "com.sap.sql_0007", new Object[] { factoryClassName }, e);
    }

    return factory;
  }

  /**
   * Created on the first isSupportedDatabase call and not changed afterwards.
   */
  private static Set<String> dbs = null; // supported databases

  /**
   * Matching is exact and case-sensitive against the vendor name from DatabaseVendor.
   */
  private static boolean isSupportedDatabase(String dbName) {

    if (dbs == null) {
      dbs = new HashSet<String>();
      dbs.add("DB2_UDB");
      dbs.add("DB2_UDB_AS400");
      dbs.add("DB2_UDB_OS390");
      dbs.add("MS_SQL_SERVER");
      dbs.add("ORACLE");
      dbs.add("SAPDB");
      dbs.add("HDB");
      dbs.add("SYBASE");
    }

    return dbs.contains(dbName);
  }

  /**
   * The set is rebuilt on every call as the union of the system property and the given properties,
   * so a database listed in either source counts.
   */
  private static boolean isTestDatabase(String dbName, Properties properties) {

    Set<String> testDbs = new HashSet<String>();

    adjustSupportedDatabases(testDbs, System.getProperties());
    adjustSupportedDatabases(testDbs, properties);

    return testDbs.contains(dbName);
  }

  /**
   * Spaces are removed before splitting, so "A, B" yields "A" and "B". StringTokenizer skips empty
   * tokens, as in "A,,B". Null props or a missing property leave the set unchanged.
   */
  private static void adjustSupportedDatabases(Set<String> testDbs, Properties props) {

    String listOfDatabases = null;

    if (props != null) {
      listOfDatabases = props.getProperty("opensql.unsupported.database"); 
    }
    if (listOfDatabases != null) {
      StringTokenizer st = new StringTokenizer(listOfDatabases.replace(" ", ""), ",");
      while (st.hasMoreTokens()) {
        testDbs.add(st.nextToken());
      }
    }
  }

  /**
   * Only the given properties are consulted, not system properties. For example, dbName "X" looks
   * up "com.sap.sql.jdbc.direct.factory.X". Null props yield null.
   */
  private static String getTestPortingWrapper(String dbName, Properties props) {

    if (props == null) {
      return null;
    }
    String prefix = "com.sap.sql.jdbc.direct.factory.";
    String propName = prefix + dbName;
    return props.getProperty(propName);
  }

  // ConnectionContext Properties

  public final static String CONNECTION_NAME = "jndiName";

}
