/*
 * Defines the abstract OpenSQL data source that serves plain, pooled and XA JDBC connections, plus
 * a factory that builds the concrete subclass by name through a chosen class loader. Callers get
 * an instance through newInstance, configure it through the abstract setters, and then ask it for
 * connections. Inside a running J2EE server the loader comes from a single static slot that a
 * subclass fills once through register, with the thread's context loader as fallback. Outside a
 * server the loader of this class is used.
 */
package com.sap.sql.connect;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public abstract class OpenSQLDataSource implements DataSource, ConnectionPoolDataSource, XADataSource {
  
  public static final int VENDOR_DB2_UDB = 0;
  
  public static final int VENDOR_DB2_UDB_AS400 = 1;
  
  public static final int VENDOR_DB2_UDB_OS390 = 2;
  
  public static final int VENDOR_MS_SQL_SERVER = 4;
  
  public static final int VENDOR_MYSQL = 7;
  
  public static final int VENDOR_ORACLE = 5;
  
  public static final int VENDOR_SAPDB = 6;
  
  public static final int VENDOR_HDB = 9;
  
  public static final int VENDOR_SYBASE = 10;
  
  public static final int CONN_TYPE_OPEN_SQL = 1;
  
  public static final int CONN_TYPE_NATIVE_SQL = 2;
  
  public static final int CONN_TYPE_VENDOR_SQL = 3;
  
  public static final int DS_TYPE_STANDARD = 1;
  
  public static final int DS_TYPE_POOL = 2;
  
  public static final int DS_TYPE_XA = 3;
  
  public static final int DS_TYPE_DRIVER = 4;
  
  static final int DS_TYPE_UNKNOWN = -1;
  
  static final int DS_TYPE_DATASOURCE = 0;
  
  static final String DRIVER_TOKEN = "Driver";
  
  static final String CLASSNAME_TOKEN = "ClassName";
  
  static final String URL_TOKEN = "Url";
  
  static final String USER_TOKEN = "User";
  
  static final String PASSWORD_TOKEN = "Password";
  
  private static final String implementation = "com.sap.sql.connect.OpenSQLDataSourceImpl";
  
  private static ClassLoader loader = null;
  
  public static OpenSQLDataSource newInstance() throws SQLException {
    // Inside a server a registered loader wins over the context loader; outside one only this
    // class's own loader is used, so a registration has no effect there.
    ClassLoader cl = (VMContext.isJ2EEServerActive() ? (
        (loader != null) ? loader : Thread.currentThread().getContextClassLoader() ) : 
        OpenSQLDataSource.class.getClassLoader());
    return newInstance(cl, null);
  }
  
  public static OpenSQLDataSource newInstance(ClassLoader loader) throws SQLException {
    return newInstance(loader, null);
  }
  
  public static OpenSQLDataSource newInstance(ClassLoader loader, ClassLoader portLoader) throws SQLException {
    try {
      // The implementation is named by string, so it is found only through the given loader; a
      // null loader fails here with a NullPointerException, which the catch below turns into a
      // logged SQLException like any other failure.
      Class clazz = loader.loadClass(implementation);
      // Without a port loader the public no-argument constructor is used; otherwise the class must
      // declare a public constructor taking one ClassLoader, which receives the port loader.
      if (portLoader == null) {
        return (OpenSQLDataSource) clazz.newInstance();
      } else {
        Constructor con = clazz.getConstructor(new Class[] {ClassLoader.class});
        return (OpenSQLDataSource) con.newInstance(new Object[] {portLoader});
      }
    } catch (Exception ex) {
      // A missing class, missing constructor, access error or failing constructor all end here,
      // reported with the implementation class name as the message argument.
      throw Syslog.createAndLogOpenSQLException(OpenSQLDataSource.class, "com.sap.sql_0007", new Object[] {
        implementation
      }, ex);
    } 
  }
  
  public abstract void setDataSourceProperties(String className, Properties properties) throws SQLException;
  
  public abstract void setDriverProperties(String driver, String url, String user, String password) throws SQLException;
  
  public abstract String getDataSourceName();
  
  public abstract void setDataSourceName(String name) throws SQLException;
  
  public abstract void setDataSourceName(String name, String keyPhrase) throws SQLException;
  
  public abstract int getDataSourceType();
  
  public abstract int getConnectionType();
  
  public abstract void setConnectionType(int type) throws SQLException;
  
  public abstract OpenSQLProperties getOpenSQLProperties();
  
  public abstract void openConnectionPool(int maxConnections, int initConnections, int connectionWaitTime, int connectionTimeout, int cleanupInterval) throws SQLException;
  
  public abstract void closeConnectionPool() throws SQLException;
  
  abstract void setDataSourceProperties(String properties) throws SQLException;
  
  public abstract Connection getConnection() throws SQLException;
  
  public abstract Connection getConnection(String username, String password) throws SQLException;
  
  public abstract PooledConnection getPooledConnection() throws SQLException;
  
  public abstract PooledConnection getPooledConnection(String username, String password) throws SQLException;
  
  public abstract XAConnection getXAConnection() throws SQLException;
  
  public abstract XAConnection getXAConnection(String username, String password) throws SQLException;
  
  public abstract int getLoginTimeout() throws SQLException;
  
  public abstract void setLoginTimeout(int seconds) throws SQLException;
  
  public abstract PrintWriter getLogWriter() throws SQLException;
  
  public abstract void setLogWriter(PrintWriter out) throws SQLException;
  
  /**
   * Fills the static slot that newInstance prefers; it accepts exactly one non-null ClassLoader
   * per loaded class, and a second call throws IllegalStateException even with the same loader.
   * The parameter is typed Object, so the type is checked at run time.
   */
  protected static void register(Object obj) {
    if (loader != null)
      throw new IllegalStateException("Registration already done."); 
    if (obj == null)
      throw new IllegalArgumentException("Illegal argument null."); 
    if (!(obj instanceof ClassLoader))
      throw new IllegalArgumentException("Illegal argument of wrong type " + obj
          .getClass().getName() + "."); 
    loader = (ClassLoader)obj;
  }
}
