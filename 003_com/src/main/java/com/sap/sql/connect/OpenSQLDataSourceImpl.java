/*
 * Implements the OpenSQL data source by keeping a connection descriptor and passing every JDBC
 * request to a backing DBDataSource that DataSourceManager builds lazily from it. Each
 * configuration setter rewrites the descriptor and then drops the backing source, so the next
 * request rebuilds it from the new settings. Opening a pool builds the backing source at once and
 * sets a flag that makes the setters fail until the pool is closed. A name given through
 * setDataSourceName is resolved to stored settings and parsed into driver or class-name
 * properties.
 */
package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.connect.datasource.DBDataSource;
import com.sap.sql.connect.datasource.DBDataSourceImpl;
import com.sap.sql.connect.datasource.DSConnectInfo;
import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DSDescriptorImpl;
import com.sap.sql.connect.datasource.DataSourceManager;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

public class OpenSQLDataSourceImpl extends OpenSQLDataSource {
  
  private static final Location LOCATION = Location.getLocation(OpenSQLDataSourceImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
  
  private static NumberFormat numberFormat = NumberFormat.getInstance();
  
  /**
   * Shared by all instances; each constructor call takes the next value for its generated name.
   */
  private static long id = 0L;
  
  private String dsName;
  
  private OpenSQLProperties openSQLProps = null;
  
  private ClassLoader portLoader;
  
  private DSDescriptor descriptor;
  
  private DBDataSource dbDataSource;
  
  /**
   * True between openConnectionPool and closeConnectionPool; checkMethod rejects configuration
   * changes while it is set, and finalize uses it to release the pool.
   */
  private boolean connPooling = false;
  
  static {
    // generated data source names carry an ungrouped, zero-padded counter
    numberFormat.setMinimumIntegerDigits(3);
    numberFormat.setGroupingUsed(false);
  }
  
  public OpenSQLDataSourceImpl() throws SQLException {
    this(null);
  }
  
  public OpenSQLDataSourceImpl(ClassLoader portLoader) throws SQLException {
    this.portLoader = portLoader;
    this.openSQLProps = new OpenSQLProperties();
    this.descriptor = (DSDescriptor)new DSDescriptorImpl();
    // The generated name goes only into the descriptor, so getDataSourceName returns null until
    // setDataSourceName runs; with the three-digit format the first instance gets
    // OpenSQLDataSource001 and the thousandth OpenSQLDataSource1000.
    String dsName = "OpenSQLDataSource" + numberFormat.format(id += 1L);
    this.descriptor.setDataSourceInfo(dsName, "No description", 1);
  }
  
  public void setDataSourceProperties(String className, Properties properties) throws SQLException {
    if (className == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "className" }); 
    if (properties == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "properties" }); 
    checkMethod("setDataSourceProperties");
    // The descriptor's data-source type is derived from the class name; the old backing source is
    // dropped afterwards so the new settings take effect on the next request.
    this.descriptor.setConnectionInfo(DSConnectInfo.getDataSourceType(className), className, properties, null);
    closeDataSource();
  }
  
  public void setDriverProperties(String driver, String url, String user, String password) throws SQLException {
    if (driver == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "driver" }); 
    if (url == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "url" }); 
    if (user == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "user" }); 
    if (password == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "password" }); 
    checkMethod("setDriverProperties");
    this.descriptor.setConnectionInfo(driver, url, user, password, null);
    closeDataSource();
  }
  
  public String getDataSourceName() {
    return this.dsName;
  }
  
  public void setDataSourceName(String name) throws SQLException {
    setDataSourceName(name, null);
  }
  
  public void setDataSourceName(String name, String keyPhrase) throws SQLException {
    if (name == null)
      throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "name" }); 
    checkMethod("setDataSourceName");
    // The name is stored before the lookup, so it stays set even when the lookup or the parsing
    // below fails.
    this.dsName = name;
    try {
      // Resolves the name, optionally with a key phrase, into a settings string that the string
      // overload parses and routes to the driver or class-name setter.
      String info = OpenSQLConnectInfo.lookup(this.dsName, keyPhrase);
      setDataSourceProperties(info);
    } catch (SQLException sqlEx) {
	  throw sqlEx;
	} catch (RuntimeException rtEx) {
	  throw rtEx;
    } catch (Exception ex) {
      Class clazz = ex.getClass();
      // Walks up the superclass chain matching by name suffix, so any exception derived from a
      // class ending in SecStoreFSException gets its own message; everything else gets the generic
      // one with class name and message.
      while (clazz != null) {
        if (clazz.getName().endsWith("SecStoreFSException"))
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1221", new Object[] {
              ex.getMessage()
            }, ex); 
        clazz = clazz.getSuperclass();
      } 
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0019", new Object[] {
          ex.getClass().getName(), ex.getMessage()
        }, ex);
    } 
  }
  
  public int getDataSourceType() {
    return this.descriptor.getDataSourceType();
  }
  
  public int getConnectionType() {
    return this.descriptor.getSQLType();
  }
  
  public String getUrl(){
    return this.descriptor.getURL();
  }
  
  public void setConnectionType(int type) throws SQLException {
    checkMethod("setConnectionType");
    this.descriptor.setDataSourceInfo(this.descriptor.getDataSourceName(), this.descriptor.getDescription(), type);
    // A live backing source is updated in place rather than rebuilt; an SQLException from that
    // update is discarded, leaving only the descriptor change.
    if (this.dbDataSource != null)
      try {
        this.dbDataSource.updateDataSource(this.descriptor, 2);
      } catch (SQLException ex) {} 
  }
  
  public OpenSQLProperties getOpenSQLProperties() {
    return this.openSQLProps;
  }
  
  public void openConnectionPool(int maxConnections, int initConnections, int connectionWaitTime, int connectionTimeout, int cleanupInterval) throws SQLException {
    // Pool settings go into the descriptor first, the old backing source is closed, and a new one
    // is built at once so creation errors surface here; the flag is set last, so if creation
    // throws, the setters stay usable. No checkMethod guard applies, so a second call recreates
    // the pool with the new values.
    this.descriptor.setConnectionPoolInfo(true, maxConnections, initConnections, connectionWaitTime, connectionTimeout, cleanupInterval);
    closeDataSource();
    getDataSource();
    this.connPooling = true;
  }
  
  public void closeConnectionPool() throws SQLException {
    // Closes the backing source before resetting the pool settings to -1; the next request then
    // builds a non-pooled backing source lazily.
    closeDataSource();
    this.descriptor.setConnectionPoolInfo(false, -1, -1, -1, -1, -1);
    this.connPooling = false;
  }
  
  public Connection getConnection() throws SQLException {
    return getDataSource().getConnection();
  }
  
  public Connection getConnection(String username, String password) throws SQLException {
    return getDataSource().getConnection(username, password);
  }
  
  public PooledConnection getPooledConnection() throws SQLException {
    return getDataSource().getPooledConnection();
  }
  
  public PooledConnection getPooledConnection(String username, String password) throws SQLException {
    return getDataSource().getPooledConnection(username, password);
  }
  
  public XAConnection getXAConnection() throws SQLException {
    return getDataSource().getXAConnection();
  }
  
  public XAConnection getXAConnection(String username, String password) throws SQLException {
    return getDataSource().getXAConnection(username, password);
  }
  
  public int getLoginTimeout() throws SQLException {
    return getDataSource().getLoginTimeout();
  }
  
  public void setLoginTimeout(int seconds) throws SQLException {
    getDataSource().setLoginTimeout(seconds);
  }
  
  public PrintWriter getLogWriter() throws SQLException {
    return getDataSource().getLogWriter();
  }
  
  public void setLogWriter(PrintWriter out) throws SQLException {
    getDataSource().setLogWriter(out);
  }

    /**
     * Hands this class's loader to the one-time slot in the base class; a second call fails.
     */
    public static void register() {
    register(OpenSQLDataSourceImpl.class.getClassLoader());
  }
  
  /**
   * Both targets reject null arguments and pass through checkMethod, so parsed settings lacking
   * any required field fail with an illegal-argument exception.
   */
  protected void setDataSourceProperties(String properties) throws SQLException {
    DSConnectInfo info = new DSConnectInfo(properties);
    DSDescriptor desc = info.getDataSourceDescriptor();
    if (desc.getDataSourceType() == DSDescriptor.DS_TYPE_DRIVER) {
      setDriverProperties(desc.getDriverClassName(), desc.getURL(), desc.getUserName(), desc.getPassword());
    } else {
      setDataSourceProperties(desc.getDataSourceClassName(), desc.getDataSourceProperties());
    } 
  }

    protected void finalize() throws Throwable {
      try {
        // Releases an active pool when the instance is collected; super.finalize runs whatever
        // happens before it.
        if(this.connPooling) {
         closeConnectionPool();
        }
        this.dbDataSource = null;
      }finally {
        super.finalize();
      }
	}

  private DBDataSource getDataSource() throws SQLException {
      if (this.dbDataSource != null)
        return this.dbDataSource; 
      // Built from the current descriptor with this class's loader and the optional port loader,
      // then given the Properties object held by openSQLProps; the cast requires the manager to
      // return a DBDataSourceImpl.
      this.dbDataSource = DataSourceManager.getInstance().createDataSource(this.descriptor, getClass().getClassLoader(), this.portLoader);
      ((DBDataSourceImpl)this.dbDataSource).setOpenSQLProperties(this.openSQLProps.getProperties());
      return this.dbDataSource;
  }
  
  private void closeDataSource() throws SQLException {
      if (this.dbDataSource != null) {
        // The manager closes by the name kept in the descriptor, not by the dsName field.
        DataSourceManager.getInstance().closeDataSource(this.descriptor.getDataSourceName());
        this.dbDataSource = null;
      } 
  }
  
  private void checkMethod(String methodName) throws SQLException {
    if (this.connPooling)
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1234", methodName, "connection pooling is active"); 
  }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Throws the unchecked UnsupportedOperationException rather than the declared
        // SQLFeatureNotSupportedException.
        throw new UnsupportedOperationException("Method getParentLogger() is not supported");
    }
}
