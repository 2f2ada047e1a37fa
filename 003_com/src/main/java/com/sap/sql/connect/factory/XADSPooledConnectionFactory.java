package com.sap.sql.connect.factory;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.jdbc.ExtendedPooledConnection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * This class implements a PooledConnectionFactory that obtains a PooledConnection from
 * a XADataSource (i.e. vendor specific data source).
 */
public class XADSPooledConnectionFactory extends PooledConnectionFactory {

  private XADataSource xads;


  /**
   * Constructor.
   *
   * @param clusterId the configured CID value
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @param portLoader the ClassLoader used to load classes relevant for the pool manager
   */
  public XADSPooledConnectionFactory(DSDescriptor info, boolean isSystemDS, int clusterId,
                                     ClassLoader driverLoader, ClassLoader portLoader) throws SQLException {
    // Same base setup as the other factories; the clusterId is stored for the pool manager and not
    // used here.
    super(info.getDataSourceName(), info.getSQLType(), info.getDefaultUserName(), isSystemDS, clusterId, driverLoader, portLoader);

    // If a non-existing class is specified the create...() method
    // will throw a SQLException.
    xads = VendorConnectionFactory.createVendorXADataSource(info, driverLoader);
    // Must come after xads is assigned, because the check may open a connection through
    // getPooledConnection().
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
    // XA connections use createXAConnection so that open SQL and native wrapping keep the XA
    // capabilities.
    XAConnection vendorXAConn = xads.getXAConnection();
    return(createXAConnection(vendorXAConn));
  }


  /**
   * Returns a pooled connection to the vendor database. The physical vendor connection
   * will be authenticated using the credentials as passed as arguments.
   * <p>The returned ExtendedPooledConnection is decorated according to the
   * sqlType associated with the data source.</p>
   */
  @Override
  public ExtendedPooledConnection getPooledConnection(String user, String password) throws SQLException {
    XAConnection vendorXAConn = xads.getXAConnection(user, password);
    return(createXAConnection(vendorXAConn));
  }

}
