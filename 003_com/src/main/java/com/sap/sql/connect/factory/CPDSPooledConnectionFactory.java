package com.sap.sql.connect.factory;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.jdbc.ExtendedPooledConnection;

import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * This class implements a PooledConnectionFactory that obtains a PooledConnection from
 * a ConnectionPoolDataSource (i.e. vendor specific data source).
 */
public class CPDSPooledConnectionFactory extends PooledConnectionFactory {

  private ConnectionPoolDataSource cpds;

  /**
   * Constructor.
   *
   * @param clusterID the configured CID value
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @param portLoader the ClassLoader used to load classes relevant for the pool manager
   */
  public CPDSPooledConnectionFactory(DSDescriptor info, boolean isSystemDS, int clusterID,
                                     ClassLoader driverLoader, ClassLoader portLoader) throws SQLException {
    // The default user name comes from the descriptor; no password is kept here, since the
    // no-argument path leaves authentication to the vendor data source itself.
    super(info.getDataSourceName(), info.getSQLType(), info.getDefaultUserName(), isSystemDS, clusterID, driverLoader, portLoader);

    // If a non-existing class is specified the create...() method
    // will throw a SQLException.
    cpds = VendorConnectionFactory.createVendorConnectionPoolDataSource(info, driverLoader);
    // Must run after cpds is assigned, because the check may open a pooled connection through
    // getPooledConnection(), which dereferences cpds; the super constructor cannot do this step.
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
    // The vendor object is already a PooledConnection, so the PooledConnection overload of
    // createPooledConnection wraps it according to the current sqlType.
    PooledConnection vendorPoolConn = cpds.getPooledConnection();
    return (createPooledConnection(vendorPoolConn));
  }


  /**
   * Returns a pooled connection to the vendor database. The physical vendor connection
   * will be authenticated using the credentials as passed as arguments.
   * <p>The returned ExtendedPooledConnection is decorated according to the
   * sqlType associated with the data source.</p>
   */
  @Override
  public ExtendedPooledConnection getPooledConnection(String user, String password) throws SQLException {
    PooledConnection vendorPoolConn = cpds.getPooledConnection(user, password);
    return (createPooledConnection(vendorPoolConn));
  }

}
