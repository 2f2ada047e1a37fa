/*
 * Declares the abstract OpenSQL data source, a single type that serves plain, pooled and XA
 * connections, together with integer codes for database vendors, connection types and data source
 * kinds. Callers get an instance through newInstance, which loads the concrete implementation
 * class by name and instantiates it reflectively, so this class never links to it directly. The
 * Class object of this type is cached in a static field on first use and supplies the default
 * class loader. Failures to load or instantiate the implementation are logged through Syslog and
 * thrown back to the caller.
 */
package com.sap.sql.connect;

import com.sap.sql.log.Syslog;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public abstract class OpenSQLDataSource implements DataSource, ConnectionPoolDataSource, XADataSource
{
  // databse vendors
  public final static int VENDOR_DB2_UDB = 0;
  public final static int VENDOR_DB2_UDB_AS400 = 1;
  public final static int VENDOR_DB2_UDB_OS390 = 2;
  public final static int VENDOR_MS_SQL_SERVER = 4;
  public final static int VENDOR_ORACLE = 5;
  public final static int VENDOR_SAPDB = 6;
  public final static int VENDOR_MYSQL = 7;
  public final static int VENDOR_SYBASE = 10;

  // connection types
  public final static int CONN_TYPE_OPEN_SQL = 1;
  public final static int CONN_TYPE_NATIVE_SQL = 2;
  public final static int CONN_TYPE_VENDOR_SQL = 3;

  // datasource types
  public final static int DS_TYPE_STANDARD = 1;
  public final static int DS_TYPE_POOL = 2;
  public final static int DS_TYPE_XA = 3;
  public final static int DS_TYPE_DRIVER = 4;
  /**
   * Package-private codes kept outside the public DS_TYPE range of 1 to 4.
   */
  final static int DS_TYPE_UNKNOWN = -1;
  final static int DS_TYPE_DATASOURCE = 0;

  // datasource properties tokens
  final static String DRIVER_TOKEN = "Driver";
  final static String CLASSNAME_TOKEN = "ClassName";
  final static String URL_TOKEN = "Url";
  final static String USER_TOKEN = "User";
  final static String PASSWORD_TOKEN = "Password";

  /**
   * The named class must extend this type and be instantiable with no arguments, or the reflective
   * creation or the cast in newInstance fails.
   */
  private static final String implementation = "com.sap.sql.connect.OpenSQLDataSourceImpl";

  /**
   * Cache of this type's Class object, filled the first time either use site finds it null.
   */
  static Class openSQLDataSourceClass;

  public static OpenSQLDataSource newInstance() throws SQLException
  {
    // Uses the loader that defined this abstract class, so the implementation is resolved from
    // that same loader.
    return newInstance((openSQLDataSourceClass == null ? openSQLDataSourceClass = classForName("com.sap.sql.connect.OpenSQLDataSource") : openSQLDataSourceClass).getClassLoader());
  }

  public static OpenSQLDataSource newInstance(ClassLoader loader) throws SQLException
  {
    try
    {
      // Any exception from loading, instantiating or casting lands in the catch below.
      return (OpenSQLDataSource)loader.loadClass(implementation).newInstance();
    }
    catch(Exception ex)
    {
      // Logs under message key com.sap.sql_0007 with the implementation name as its only argument
      // and the original exception passed along.
      throw Syslog.createAndLogOpenSQLException(
                 openSQLDataSourceClass == null ? openSQLDataSourceClass = classForName("com.sap.sql.connect.OpenSQLDataSource") : openSQLDataSourceClass,
                 "com.sap.sql_0007",
                 new Object[] { implementation },
                 ex);
    }
  }

  public abstract void setDataSourceProperties(String database,
    Properties connectionProperties) throws SQLException;

  public abstract void setDriverProperties(
    String database, String url, String user, String password)
    throws SQLException;

  public abstract String getDataSourceName();

  public abstract void setDataSourceName(String dataSourceName)
    throws SQLException;

  public abstract void setDataSourceName(
    String dataSourceName, String abapUserPassword) throws SQLException;

  public abstract int getDataSourceType();

  public abstract int getConnectionType();

  public abstract void setConnectionType(int connectionType);

  public abstract OpenSQLProperties getOpenSQLProperties();

  abstract String getDataSourceClassName();

  abstract Properties getDataSourceProperties();
  abstract void setDataSourceProperties(
    String dataSourcePropertiesString) throws SQLException;

  abstract String getDataSourcePropertiesString();

  //interface method DataSource

  public abstract Connection getConnection() throws SQLException;
  public abstract Connection getConnection(
    String user, String password) throws SQLException;

  //interface method ConnectionPoolDataSource
  public abstract PooledConnection getPooledConnection() throws SQLException;
  public abstract PooledConnection getPooledConnection(
    String user, String password) throws SQLException;

  //interface method XADataSource
  public abstract XAConnection getXAConnection() throws SQLException;
  public abstract XAConnection getXAConnection(
    String user, String password) throws SQLException;

  public abstract int getLoginTimeout() throws SQLException;

  public abstract void setLoginTimeout (int timeout)throws SQLException;

  public abstract PrintWriter getLogWriter() throws SQLException;

  public abstract void setLogWriter(PrintWriter weg) throws SQLException;

   static Class classForName(String className)
  {
    try
    {
      // Class.forName resolves through the loader of this class and initializes the class it
      // finds.
      return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
      // Turns the checked exception into an Error, so callers need no throws clause; only the
      // message is carried over, not the cause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
