/*
 * Decides from a connection's implementation package name whether its driver is supported, then
 * creates the Mss connection, porting services and exception analyzer for it. Most package
 * families also need a reported driver name and a minimum major version. For the com.sap.nwmss
 * packages, checkJdbcDriverLicense runs first and throws if the driver refuses to unlock.
 */
package com.sap.sql.jdbc.mss;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class MssPortingFactory implements DbPortingFactory
{
  public boolean isJdbcDriverSupported(Connection connection) throws SQLException
  {
    boolean jdbcDriverSupported = false;
    String packageName = null;

    // The decision rests on the connection class's package, so a connection from any other package
    // is reported unsupported.
    packageName = connection.getClass().getPackage().getName();
    if (packageName.startsWith("com.ddtek.jdbc") ||
      packageName.startsWith("com.microsoft.jdbc") ||
      packageName.startsWith("com.sap.portals") ||
      packageName.startsWith("com.ddtek.jdbcspy"))
    {
      DatabaseMetaData metaData = connection.getMetaData();
      // Needs the driver name SQLServer, ignoring case and surrounding blanks, and major version 3
      // or higher.
      if (metaData.getDriverName().trim().equalsIgnoreCase("SQLServer") &&
        metaData.getDriverMajorVersion() >= 3)
        jdbcDriverSupported = true;
    }
    else if (packageName.startsWith("com.microsoft.sqlserver"))
    {
      // This package is accepted without checking driver name or version.
      jdbcDriverSupported = true;
    }
    else if (packageName.startsWith("com.sap.nwmss.jdbcspy") || packageName.startsWith("com.sap.nwmss.jdbc"))
    {
      // The license check runs before the metadata is read, so a locked driver ends in an
      // exception here instead of a false result.
      checkJdbcDriverLicense(connection);
      DatabaseMetaData metaData = connection.getMetaData();
      if (metaData.getDriverName().trim().equalsIgnoreCase("SQLServer") &&
        metaData.getDriverMajorVersion() >= 3)
        jdbcDriverSupported = true;

    }
    else if (packageName.startsWith("com.inet.tds"))
    {
      DatabaseMetaData metaData = connection.getMetaData();
      // This package needs its own driver name string and major version 5 or higher.
      if (metaData.getDriverName().trim().equalsIgnoreCase("i-net OPTA 2000") && 
        metaData.getDriverMajorVersion() >= 5)
        jdbcDriverSupported = true;
    }
    return jdbcDriverSupported;
  }
  
  public void checkJdbcDriverLicense(Connection connection) throws SQLException
  {
    String packageName = connection.getClass().getPackage().getName();
    if (packageName.startsWith("com.sap.nwmss.jdbcspy") || packageName.startsWith("com.sap.nwmss.jdbc"))
    {
      ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection)connection;
      // The connection is cast to ExtEmbeddedConnection, so connections from these packages must
      // implement it; a false result from unlock becomes an SQLException naming the package.
      boolean unlocked = embeddedCon.unlock("<DRIVER_UNLOCK_CODE>");
      if (!unlocked) 
        throw new SQLException("This driver is locked for use with embedded applications. " + packageName);
    }
  }

  public Connection createPortedConnection(Connection connection)
    throws SQLException
  {
    return new MssConnection(connection);
  }

  public BasicDbPortingServices createDbPortingServices(Connection connection)
    throws SQLException
  {
    return new MssPortingServices(connection);
  }

  public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection)
    throws SQLException
  {
    return new MssSQLExceptionAnalyzer(connection);
  }
}
