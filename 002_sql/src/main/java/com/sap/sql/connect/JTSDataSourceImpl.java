/*
 * Implements DataSource for one JNDI name. The constructor parses the name into a data source name
 * and a shareable flag, configures a DBSLDataSource and an OpenSQLProperties set from them, and
 * builds a JTSPooledConnectionFactory plus a matching connection pool. All of this happens once in
 * the constructor; getConnection then only delegates to the pool. Most other DataSource methods
 * throw an unsupported-method error.
 */
package com.sap.sql.connect;

import com.sap.sql.jdbc.common.JTSPooledConnectionFactory;
import com.sap.sql.jdbc.dbsl.DBSLDataSource;
import com.sap.sql.jdbc.jts.JTSVmcEventHandler;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class JTSDataSourceImpl implements DataSource {

  private static final Location TRACE =
    Location.getLocation(JTSDataSourceImpl.class);

  protected DBSLDataSource dbslDs;
  protected OpenSQLProperties osqlProps;
  protected boolean isClosed;
  protected JTSConnectionPool connectionPool;
  static {
    // Runs once when the class is initialized, before any instance is built.
    JTSVmcEventHandler.register();
  }

  /**
   * Uses the name "jdbc/DEFAULT", which JTSJndiName accepts as the shareable default data source.
   */
  protected JTSDataSourceImpl() throws SQLException {
    this(JTSJndiName.DEFAULT_JNDI_NAME);
  }

  protected JTSDataSourceImpl(String jndiName) throws SQLException {
    super();
    if (TRACE.bePath()) {
      TRACE.entering("JTSDataSourceImpl(String jndiName)",
                      new Object[]{jndiName});
    }

    // Throws before anything else is built when the name does not start with "jdbc/" or asks for
    // an unshareable DEFAULT.
    JTSJndiName jtsJndiName = new JTSJndiName(jndiName);

    // Both the DBSL data source and the properties get the name with the prefix removed; for
    // example "jdbc/unshareable/X" gives "X".
    dbslDs = new DBSLDataSource();
    dbslDs.setConName(jtsJndiName.getDsName());
    dbslDs.setShareable(jtsJndiName.isShareable());

    osqlProps = new OpenSQLProperties();
    osqlProps.setConnectionName(jtsJndiName.getDsName());
    // Table buffer, synchronous writer and synchronous reader are switched off, overriding
    // whatever ConfigurationStore supplied as defaults.
    osqlProps.setTableBuffer(false);
    osqlProps.setSyncWriter(false);
    osqlProps.setSyncReader(false);
    osqlProps.setProperty("com.sap.sql.catalog.reader.schema", "dbsl");
    // the SQL catalog buffer type can be chosen via the SQLCATALOGTYPE system property
    if(System.getProperty("SQLCATALOGTYPE","").equals("SharedClosure"))
      osqlProps.setProperty("com.sap.sql.catalog.buffer.type", "SharedClosure");
    else
      osqlProps.setProperty("com.sap.sql.catalog.buffer.type", "Hashtable");

    // The factory receives the Properties object held by osqlProps, so every setting above must be
    // made before this point.
    JTSPooledConnectionFactory pooledConFactory = new JTSPooledConnectionFactory(dbslDs,
                                                                                 jtsJndiName.isDefaultDS(),
                                                                                 jtsJndiName.isShareable(),
                                                                                 osqlProps.getProperties());
    // The pool kind follows the same shareable flag that was handed to the DBSL data source and
    // the factory.
    connectionPool = JTSConnectionPool.newInstance(jtsJndiName.isShareable(),pooledConFactory);
    if (TRACE.bePath()) {
      TRACE.exiting("JTSDataSourceImpl");
    }
  }

  public Connection getConnection() throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("getConnection()");
    }
    Connection con = connectionPool.getConnection();
    if (TRACE.bePath()) {
      TRACE.exiting("getConnection()");
    }
    return con;
  }

  public Connection getConnection(String username, String password) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"getConnection(String, String)");
  }

  /**
   * Reports 0, while setLoginTimeout throws, so the timeout cannot be changed through this class.
   */
  public int getLoginTimeout() throws SQLException {
    return 0;
  }

  public void setLoginTimeout(int seconds) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"setLoginTimeout(int)");
  }

  public PrintWriter getLogWriter() throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"getLogWriter()");
  }

  public void setLogWriter(PrintWriter out) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"setLogWriter(PrintWriter)");
  }

  /**
   * Throws when isClosed is true. The method is package-private, so only classes in this package
   * can call it.
   */
  void validate()
  throws SQLException {
    if (isClosed) {
      throw Syslog.createAndLogOpenSQLException(this, 
                                                "com.sap.sql_0022",
                                                new Object[] {this});
    }
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return null;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"isWrapperFor(Class)");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw Syslog.createUnsupportedMethodError(this,"unwrap(Class)");
  }
}
