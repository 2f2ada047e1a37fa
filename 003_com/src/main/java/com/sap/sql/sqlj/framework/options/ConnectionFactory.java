package com.sap.sql.sqlj.framework.options;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.common.CommonConnectionContext;
import com.sap.sql.sqlj.common.CatalogReaderManager;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.ide.TranslationOptionsQuery;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.mesg.SemanticOptions;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class ConnectionFactory {

  public static final String USER_OPTION = "user";
  public static final String DRIVER_OPTION = "driver";
  public static final String PASSWORD_OPTION = "password";
  public static final String CATALOG_READER_OPTION = "catalogReader";

  /**
   * These defaults are read from the option table when the class loads, so the option names above
   * must be initialized first and must exist in that table.
   */
  public static final String USER_DEFAULT = getDefaultValue(USER_OPTION);
  public static final String CATALOG_READER_DEFAULT = getDefaultValue(CATALOG_READER_OPTION);
  public static final String DRIVER_DEFAULT = getDefaultValue(DRIVER_OPTION);
  public static final String PASSWORD_DEFAULT = getDefaultValue(PASSWORD_OPTION);

  /**
   * Marker values compared by equality, not real credentials; only EMPTY_PASSWORD is acted on in
   * this class.
   */
  public static final String EMPTY_PASSWORD = "EMPTY.PASSWORD";
  public static final String QUERY_PASSWORD = "QUERY.PASSWORD";
  public static final String EMPTY_USER     = "EMPTY.USER";
  public static final String QUERY_USER     = "QUERY_USER";

  /**
   * Separates user from password
   */
  public final static String PASSWORD_SEPARATOR = "/";

  /**
   * Separates user/password from the URL
   */
  public final static String URL_SEPARATOR = "@";

  private static String getDefaultValue( String optionName ) {
    return SemanticOptions.getOptionInfo(optionName)[2];
  }

  /**
   * Shared console prompter used whenever no other query is set or null is passed.
   */
  private static final TranslationOptionsQuery DEFAULT_OPTIONS_QUERY = new GetPassword();

  public void setOptionsQuery( TranslationOptionsQuery qp ) {
    if ( qp == null )
      qp = DEFAULT_OPTIONS_QUERY;
    m_queryPassword = qp;
  }
    
  public TranslationOptionsQuery getOptionsQuery() {
    return m_queryPassword;
  }
    
  /**
   * Set the user-id for the connection
   */
  public void setUser( String user ) {
    m_user = user;
  }
    
  /**
   * Get the user-id for the connection
   */
  public String getUser() {
    return m_user;
  }

  /**
   * Get the CatalogReader string, e.g.
   * "xml/&lt;package-name&gt;.xmlSerialSource".
   */
  public String getCatalogReader() {
    return m_catalogReader;
  }

  /**
   * Set the CatalogReader string, e.g.
   * "xml/&lt;package-name&gt;.xmlSerialSource".
   */
  public void setCatalogReader( String name ) {
    m_catalogReader = name;
  }

  /**
   * Set the password for the default connection
   */
  public void setPassword( String password )
  { m_password = password; }
    
  /**
   * Get the password for the default connection
   *
   * @return password (null if none)
   */
  public String getPassword()
  { return m_password; }

  /**
   * Sets the JDBC drivers to be loaded. The DriverManager.registerDriver()
   * method is called for each of the given drivers.
   * The implementation assumes that the parameter is an enumeration
   * of type String.
   *
   * If custom JDBC drivers are used to access the database, then the
   * JDBC driver class names have to be set using this method. The
   * JDBC driver is automatically registered in cases where the JDBC
   * driver is part of the client application and thus is available
   * on the CLASSPATH. In this case it is NOT necessary to call this
   * method.
   */

  public void setDrivers( Enumeration drivers ) {
    // Clearing the flag makes the next connection register the new driver list once.
    m_driversRegistered = false;
    m_drivers.removeAllElements();

    if (drivers != null) {
      while (drivers.hasMoreElements()) {
        java.lang.Object driver = drivers.nextElement();
        m_drivers.addElement(driver);
      }
    }
  }

  /**
   * Get the data source drivers.
   *
   * @return Enumeration of objects
   */
  public Enumeration getDrivers()
  { return m_drivers.elements(); }

  public void resetConnectData() {
    setUser(null);
    setPassword(null);
    setCatalogReader(null);
  }

  public String toString() {
    return "CatalogSource:"+getUser()+"@"+getCatalogReader();
  }

  /**
   * Get the catalog reader.
   *
   * @param el         needed to report possible loading exceptions as errors
   * @return           The catalog reader.  The type of return depends on
   *                    how this object is configured.
   */
  public CatalogReader getCatalogReader(ErrorLog el)
    throws SQLException, ConfigurationException
    {
      String catalogReaderName = getCatalogReader();

      CatalogReader result = null;
      result = getCatalogReader( catalogReaderName, el );
      if (beDebug)
        LOCATION.debugT(SemanticErrors.connectingToDataSource(catalogReaderName));
      // A null reader is turned into an exception so callers never receive null.
      if (result == null) throw new ConfigurationException("couldn't get catalog reader");
      return result;
    }

  /**
   * This method returns an (open) JDBC connection object. It does
   * this by using the specified connection options and the given URL.
   * The caller must take care that the connection is closed once it
   * is not used anymore.
   *
   * If a connection can not be established, an exception is thrown.
   */
  public Connection getConnectionViaUrl(ErrorLog el, String url) throws SQLException {


    // register all the specified JDBC drivers
    registerJDBCDrivers(el);

    String password = getPassword();
    String user     = getUser();
    // A password equal to the EMPTY_PASSWORD marker triggers an interactive query; the result may
    // be null if reading fails.
    if( EMPTY_PASSWORD.equals(password) )
      password = m_queryPassword.getPassword(user, url);

    // get the connection object
    Connection conn;
    // With no user or an empty user the URL alone is passed, so any credentials must be carried in
    // the URL.
    if (user != null && !user.equals("")) {
      conn = DriverManager.getConnection(url, user, password);
    }
    else {
      conn = DriverManager.getConnection(url);
    }

    if ( beDebug )
      LOCATION.debugT(SemanticErrors.connectingTo(user, url));

    return conn;
  }


  /**
   * Loads the specified JDBC drivers now and registers them with the
   * JDBC DriverManager.
   *
   * The JDBC driver has to be on the CLASSPATH in this point in time.
   */
  private void registerJDBCDrivers(ErrorLog log) {

    // the JDBC driver registration should be done only once
    if ( m_driversRegistered )
      return;
    // The flag is set before loading, so a driver that fails is not retried on later connections
    // until setDrivers is called again.
    m_driversRegistered = true;

    // if no JDBC drivers have been set then there are not drivers to load
    Enumeration e = getDrivers();

    int count = 0;
    StringBuffer sb = new StringBuffer();

    // enumerate all available JDBC drivers
    for( ; e.hasMoreElements(); ) {
      // The list is assumed to hold class names as strings; any other element type fails the cast
      // here.
      String driver = (String)e.nextElement();
      try {
        // force the loading of the JDBC driver class
        Driver drv = (Driver)Class.forName(driver).newInstance();
        // register the driver with the JDBC DriverManager
        DriverManager.registerDriver(drv);

        if ( beDebug ) {
          if (count > 0)
            sb.append(", ");
          sb.append(driver);
        }
        // Counts only successful registrations; it decides whether a comma separator is needed in
        // the debug list.
        count++;
      }

      // catch any loading exception and report the exception as an error
      // with a meaningful error message to the developer
      catch (SQLException exn) {
        // Each failure is logged and reported, and the loop goes on with the remaining drivers.
        handleException(exn, log, driver);
      } catch (ClassNotFoundException exn) {
        handleException(exn, log, driver);
      } catch (InstantiationException exn) {
        handleException(exn, log, driver);
      } catch (IllegalAccessException exn) {
        handleException(exn, log, driver);
      }
    }

    if ( beDebug )
      LOCATION.debugT(SemanticErrors.registeredJDBCDrivers(sb.toString()));
  }

  private void handleException(Exception ex, ErrorLog log, String driver) {
    String msg = SemanticErrors.cannotLoadJDBCDriver(driver);
    LOCATION.traceThrowableT(500, msg, ex);
    log.addEntry(new JSError(msg));
  }

  private CatalogReader getCatalogReader(String uri, ErrorLog el) throws SQLException, ConfigurationException {
    // The prefix is four characters for both forms, hence substring(4); for example "url/jdbc:x"
    // yields "jdbc:x".
    if (uri.startsWith("xml/")) {
      CatalogReaderManager readerFactory = new CatalogReaderManager();
      return readerFactory.getCatalogReader(uri.substring(4));
    }
    else if (uri.startsWith("url/")) {
      // The connection opened here is not closed in this method; only its catalog reader is
      // returned.
      Connection conn = getConnectionViaUrl(el, uri.substring(4));
      if (conn instanceof ServiceConnection) {
        ServiceConnection sc = (ServiceConnection) conn;
        Object obj = sc.getServiceContext();
        if (obj instanceof CommonConnectionContext) {
          CommonConnectionContext ctx = (CommonConnectionContext) obj;
          return ctx.getCatalogReader();
        }
        else {
          throw new ConfigurationException("The URL \"" + uri
              + "\" does not specify an Open JDBC Connection");
        }
      }
      else {
        throw new ConfigurationException("The URL \"" + uri
            + "\" does not specify an Open JDBC Connection");
      }
    }
    else {
      throw new ConfigurationException(
          "catalog reader string must start with \"xml/\" or \"url/\"");
    }
  }

  /**
   * Fields start from the option defaults; resetConnectData sets them to null instead.
   */
  private String m_user                   = USER_DEFAULT;
  private String m_catalogReader          = CATALOG_READER_DEFAULT;
  private String m_password               = PASSWORD_DEFAULT;

  private Vector m_drivers = new Vector();
  private boolean m_driversRegistered = false;

  /**
   * Queries the password on the console.
   */
  public static class GetPassword implements TranslationOptionsQuery {
    public String getPassword(String user, String url) {
      String passwd = null;
      System.out.print(SemanticErrors.promptForPassword(user, url));
      System.out.flush();

      // get password from user via console
      BufferedReader bin = new BufferedReader(new InputStreamReader(System.in));
      try {
        // readLine echoes the typed input and returns null at end of input.
        passwd = bin.readLine();
        return passwd;
      }
      // If password cannot be retrieved, return null
      catch (IOException exn) {
        LOCATION.catching(exn);
      }
      return null;
    }

    public String getURL(String user) {
      return null;
    }
  }

  /**
   * The current TranslationOptionsQuery.
   */
  private TranslationOptionsQuery m_queryPassword
    = DEFAULT_OPTIONS_QUERY;


  // Tracing and logging support

  private static final Location LOCATION = Location.getLocation(ConnectionFactory.class);
  private static final boolean beDebug = LOCATION.beDebug();

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
