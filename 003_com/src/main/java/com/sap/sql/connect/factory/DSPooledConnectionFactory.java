package com.sap.sql.connect.factory;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.jdbc.ExtendedPooledConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * This class implements a PooledConnectionFactory that obtains a PooledConnection from
 * a DataSource (i.e. vendor specific data source).
 */
public class DSPooledConnectionFactory extends PooledConnectionFactory {

  private DataSource dataSource;

  /**
   * Constructor.
   *
   * @param clusterID the configured CID value
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @param portLoader the ClassLoader used to load classes relevant for the pool manager
   */
  public DSPooledConnectionFactory(DSDescriptor info, boolean isSystemDS, int clusterID,
                                   ClassLoader driverLoader, ClassLoader portLoader) throws SQLException {
    // The default user name is passed up for the wrapper; credentials for the no-argument path
    // stay inside the vendor data source.
    super(info.getDataSourceName(), info.getSQLType(), info.getDefaultUserName(), isSystemDS, clusterID, driverLoader, portLoader);

    // If a non-existing class is specified the create...() method
    // will throw a SQLException.
    dataSource = VendorConnectionFactory.createVendorDataSource(info, driverLoader);
    // Must run after dataSource is assigned, because the check may call getPooledConnection(),
    // which uses dataSource.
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
    // A plain DataSource yields a physical Connection, not a PooledConnection, so the Connection
    // overload of createPooledConnection is used for wrapping.
    Connection vendorConn = dataSource.getConnection();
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
    Connection vendorConn = dataSource.getConnection(user, password);
    return (createPooledConnection(vendorConn));
  }

}
