package com.sap.sql.connect.factory;

import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.common.CommonConnectionFactory;
import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jdbc.vendor.VendorPooledConnection;
import com.sap.sql.jdbc.vendor.VendorXAConnection;
import com.sap.sql.manager.event.ManagerEvents;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * This class is a generic connection factory class defining the interface
 * to ensure a well-defined contract between the pool manager and (vendor specific)
 * implementations.
 *
 */
public abstract class PooledConnectionFactory
{
  public static final int SQL_TYPE_OPEN_SQL = 1;
  public static final int SQL_TYPE_NATIVE_SQL = 2;
  public static final int SQL_TYPE_VENDOR_SQL = 3;

  /**
   * Package-private so checkOpenSQLProperties and the createXxx methods can be shared by the
   * subclasses in this package.
   */
  String dataSourceName;
  int sqlType;
  String userName;
  boolean isSystemDS;
  int clusterID;
  ClassLoader driverLoader;
  ClassLoader portLoader;
  Properties defaultOpenSQLProps;
  Properties openSQLProps;
  /**
   * True when configuration already has properties for this data source (or for "SYSTEM"); when
   * false, subclass constructors probe the backend once via checkOpenSQLProperties.
   */
  boolean checkOK;

  /**
   * Constructor.
   *
   * @param userName the default user name
   * @param clusterID the configured CID value
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @param portLoader the ClassLoader used to load classes relevant for the pool manager
   */
  public PooledConnectionFactory(String dataSourceName, int sqlType, String userName, boolean isSystemDS, int clusterID,
                                 ClassLoader driverLoader, ClassLoader portLoader) throws SQLException
  {
    this.dataSourceName = dataSourceName;
    this.sqlType = sqlType;
    this.userName = userName;
    this.isSystemDS = isSystemDS;
    this.clusterID = clusterID;
    this.driverLoader = driverLoader;
    this.portLoader = portLoader;

    // Copy defaults from the ConfigurationStore.
    defaultOpenSQLProps = ConfigurationStore.getDefaultProperties();
    // Every effective property set carries the data source name under "jndiName", because later
    // merges start from a clone of these defaults.
    defaultOpenSQLProps.setProperty("jndiName", dataSourceName);

    // Merge the data source specific open SQL properties over that.
    String dsName = (isSystemDS ?  "SYSTEM" :dataSourceName);
    Properties props = ConfigurationStore.getDataSourceProperties(dsName);
    // Called even when props is null, so openSQLProps always starts out as at least the defaults.
    setOpenSQLProperties(props);
    checkOK = (props!=null);
  }


  /**
   * Creates a new ExtendedPooledConnection obtaining a PooledConnection
   * to the vendor database using the default username.
   */
  public abstract ExtendedPooledConnection getPooledConnection() throws SQLException;

  /**
   * Creates a new ExtendedPooledConnection obtaining a PooledConnection
   * to the vendor database using the passed username and password.
   */
  public abstract ExtendedPooledConnection getPooledConnection(String userName, String password) throws SQLException;


  /*
   * This method will be called in case that the SQL type associated with a particular data source
   * is configured to vendorSQL mode, not just for this nested connection but persistently for the
   * data source. This change does not only modify the connection object returned by getConnection(...)
   * but rather modifies the state of the data source object.
   */
  public void setSQLType(int sqlType) {
    // Changes the wrapping of every connection created afterwards by this factory, not only of one
    // connection.
    this.sqlType = sqlType;
  }


  /**
   * Sets the specified properties as open SQL properties on top of the default
   * open SQL properties. Default properties not contained in the passed map
   * keep their default value.
   */
  public void setOpenSQLProperties(Properties properties) {
    // A clone, so later merges never alter the shared defaults; the passed keys override the
    // defaults, and null leaves plain defaults.
    Properties props = (Properties) defaultOpenSQLProps.clone();
    if(properties!=null) props.putAll(properties);
    openSQLProps = props;
  }


  /**
   * Check whether the open SQL properties have been configured in the manager
   * or need to be checked with the backend systems.
   * (Here we make use of the fact that the checkOpenSQLProperties() method
   * is invoked in the constructor of all the sub-classes).
   */
  void checkOpenSQLProperties() {
    // Skipped in vendor mode because no open SQL properties are used there. It runs from subclass
    // constructors because getPooledConnection() needs the vendor object set by the subclass.
    if(!checkOK && sqlType!=SQL_TYPE_VENDOR_SQL) {
      // Restored in finally because the probe connection or sync may change sqlType through
      // setSQLType; the constructor's configured type must survive.
      int saveSqlType = sqlType;
      try {
        ExtendedPooledConnection poolConn = getPooledConnection();
        // The connection ID of the probe connection is used as the schema name for the property
        // lookup.
        String schemaName = poolConn.getConnectionContext().getConnectionID();
        poolConn.close();
        Properties props = ConfigurationStore.getSchemaProperties(schemaName);
        setOpenSQLProperties(props);

        /* Check with the Connection Manager whether something has changed. */
        ManagerEvents.syncDataSource(schemaName, dataSourceName);
        // Properties stored under the data source name after syncing replace the schema-based
        // ones. If that lookup gives null, the properties fall back to the defaults.
        setOpenSQLProperties(ConfigurationStore.getDataSourceProperties(dataSourceName));
      }
      catch (SQLException ex) {
        // Any SQLException leaves whatever properties were set before it and still lets
        // construction finish; checkOK stays false.
        ;  // Just fail silently.
      } finally {
        sqlType = saveSqlType;
      }

    }

  }



  /**
   * Create the real pooled connection object based on the vendor JDBC driver
   * depending on the SQL type.
   */
  ExtendedPooledConnection createPooledConnection(Connection vendorConn) throws SQLException
  {
    // An unknown sqlType returns null instead of throwing, so callers receive a null connection.
    switch(sqlType)
    {
      case SQL_TYPE_OPEN_SQL :
        return(CommonConnectionFactory.createCommonPooledConnection(vendorConn, openSQLProps, portLoader));

      case SQL_TYPE_NATIVE_SQL :
        return(DirectConnectionFactory.createDirectPooledConnection(vendorConn, openSQLProps, portLoader));

      case SQL_TYPE_VENDOR_SQL :
        // Checking the extended licensing is still done, even in case
        // no openSQLConnection is created.
        DirectConnectionFactory.checkJdbcDriverLicense(vendorConn, portLoader);
        return(new VendorPooledConnection(vendorConn, dataSourceName, userName));

      default :
        return(null);
    }
  }



  /**
   * Create the real pooled connection object based on the vendor JDBC driver
   * depending on the SQL type.
   */
  ExtendedPooledConnection createPooledConnection(PooledConnection vendorPoolConn) throws SQLException
  {
    // Same dispatch as the Connection overload, but for vendors that supply PooledConnection
    // objects; unknown types give null.
    switch(sqlType)
    {
      case SQL_TYPE_OPEN_SQL :
        return(CommonConnectionFactory.createCommonPooledConnection(vendorPoolConn, openSQLProps, portLoader));

      case SQL_TYPE_NATIVE_SQL :
        return(DirectConnectionFactory.createDirectPooledConnection(vendorPoolConn, openSQLProps, portLoader));

      case SQL_TYPE_VENDOR_SQL :
        // Checking the extended licensing is still done, even in case
        // no openSQLConnection is created.
        DirectConnectionFactory.checkJdbcDriverLicense(vendorPoolConn, portLoader);
        return(new VendorPooledConnection(vendorPoolConn, dataSourceName, userName));

      default :
        return(null);
    }
  }


  /**
   * Create the real pooled connection object based on the vendor JDBC driver
   * depending on the SQL type.
   */
  ExtendedPooledConnection createXAConnection(XAConnection vendorXAConn) throws SQLException
  {
    // XA variant used by XADSPooledConnectionFactory; unknown sqlType values give null.
    switch(sqlType)
    {
      case SQL_TYPE_OPEN_SQL :
        return(CommonConnectionFactory.createCommonXAConnection(vendorXAConn, openSQLProps, portLoader));

      case SQL_TYPE_NATIVE_SQL :
        return(DirectConnectionFactory.createDirectXAConnection(vendorXAConn, openSQLProps, portLoader));

      case SQL_TYPE_VENDOR_SQL :
        // Checking the extended licensing is still done, even in case
        // no openSQLConnection is created.
        DirectConnectionFactory.checkJdbcDriverLicense(vendorXAConn, portLoader);
        return(new VendorXAConnection(vendorXAConn, dataSourceName, userName));

      default :
        return(null);
    }
  }


}
