package com.sap.sql.connect.factory;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class implements a PooledConnectionFactory that obtains a PooledConnection from
 * a vendor JDBC driver (java.sql.Driver).
 */
public class DriverPooledConnectionFactory extends PooledConnectionFactory {

  private String url;
  private Properties driverProps;
  private Properties defaultConnProps;
  private Driver driver;

  /**
   * Constructor.
   *
   * @param clusterID the configured CID value
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @param portLoader the ClassLoader used to load classes relevant for the pool manager
   */
  public DriverPooledConnectionFactory(DSDescriptor info, boolean isSystemDS, int clusterID,
                                       ClassLoader driverLoader, ClassLoader portLoader) throws SQLException {
    super(info.getDataSourceName(), info.getSQLType(), info.getDefaultUserName(), isSystemDS, clusterID, driverLoader, portLoader);
    url = info.getURL();
    driverProps = info.getDriverProperties();

    // Built once from the descriptor's user and password, and reused by every no-argument
    // getPooledConnection() call; any driver property named "user" or "password" overrides these
    // values.
    defaultConnProps = createConnectProperties(info.getUserName(), info.getPassword());

    // Create an instance of the JDBC driver.
    driver = VendorConnectionFactory.createVendorDriver(info.getDriverClassName(), driverLoader);
    // Must be last: the check may call getPooledConnection(), which needs url, driver and
    // defaultConnProps already set.
    checkOpenSQLProperties();
  }


  /**
   * Returns a pooled connection to the vendor database. The physical vendor connection
   * will be authenticated using the default user name configured for this data source.
   * <p>The returned ExtendedPooledConnection is decorated according to the
   * sqlType associated with the data source.</p>
   */
  @Override
  public ExtendedPooledConnection getPooledConnection() throws SQLException {
    Connection vendorConn = createVendorConnection(defaultConnProps);
    return (createPooledConnection(vendorConn));
  }


  /**
   * Returns a pooled connection to the vendor database. The physical vendor connection
   * will be authenticated using the credentials as passed as arguments.
   * <p>The returned ExtendedPooledConnection is decorated according to the
   * sqlType associated with the data source.</p>
   */
  @Override
  public ExtendedPooledConnection getPooledConnection(String user, String password) throws SQLException {
    // A new Properties object per call, so caller credentials never leak into defaultConnProps.
    Properties connProps = createConnectProperties(user, password);
    Connection vendorConn = createVendorConnection(connProps);
    return (createPooledConnection(vendorConn));
  }



  private Connection createVendorConnection(Properties connProps) throws SQLException {
    // Per the java.sql.Driver contract, connect returns null rather than throwing when the driver
    // does not accept this URL, so null is turned into a logged SQLException here.
    Connection conn = driver.connect(url, connProps);
    if(conn==null)
      throw Syslog.createAndLogOpenSQLException(this,
                                                "com.sap.sql.connect_1230",
                                                driver.getClass().getName(),
                                                url);
    else
      return(conn);
  }



  /**
   * Credentials are set first and driver properties copied over them, so driverProps wins on
   * duplicate keys. Properties.setProperty is backed by a Hashtable, so a null user or password
   * throws NullPointerException.
   */
  private Properties createConnectProperties(String user, String password) {
    Properties props = new Properties();
    props.setProperty("user", user);
    props.setProperty("password", password);
    if(driverProps!=null)
    {
      // propertyNames() also includes keys from the driverProps defaults chain, and getProperty
      // resolves them, so inherited defaults are copied too.
      Enumeration enumeration = driverProps.propertyNames();
      while(enumeration.hasMoreElements())
      {
        String key = (String) enumeration.nextElement();
        String value = driverProps.getProperty(key);
        props.setProperty(key, value);
      }
    }
    return(props);
  }


}
