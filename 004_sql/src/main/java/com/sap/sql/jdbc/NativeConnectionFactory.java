package com.sap.sql.jdbc;

import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Creates a physical vendor Connection object.
 */
public class NativeConnectionFactory{

  /**
   * Cached Class used for logging; it is filled in lazily on first use, and an unsynchronized race
   * only repeats the same lookup.
   */
  static Class nativeConnectionFactoryClass;
  
  private NativeConnectionFactory(){}

  /**
   *  Creates a native vendor Connection object. This method loads the
   *  vendor Driver class by itself. The necessary parameters are taken from
   *  the URL. The <code>Properties</code> object is used to pass additional
   *  information such as the user and password to the vendor driver. Vendors
   *  that do not need this information may ignore the parameter.
   *
   *@param  url         the URL to pass to the vendor's Driver.
   *@param  info        generic information in a property list or null. This
   *      object is passed to the Driver's connect method.
   *@return             the connection object representing a physical
   *      Connection with the database.
   *@exception  SQLException  thrown if the connection cannot be opened
   */
  public static Connection createNativeConnection(String url, Properties info) throws SQLException{
    String vendorClassName = null;
    String vendorUrl = null;
    // Driver class names are looked up in the merged global properties, not in info.
    Properties props = ContextFactory.mergeProperties(null);

    StringTokenizer token;
    try {
      // to pick things up, and ignore the SAP part on the second position in the URL
      token = new StringTokenizer(url, ":");
      String currToken = token.nextToken();
      /* the URL needs to be jdbc:[sap:]<vendor>... 
       * or we throw an exception 
       */
      if(!currToken.equalsIgnoreCase("jdbc")) {
        throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0015",
          new Object[]{ "url", url });
      }
      // is next token SAP?
      currToken = token.nextToken();
      // The "sap" segment is optional, so "jdbc:oracle:..." resolves to the same vendor.
      if(currToken.equalsIgnoreCase("sap")) {
        // if it is, get the next one
        currToken = token.nextToken();
      }
      // compute driver class name
      String vendorID = currToken;
      // The key is case-sensitive, so vendorID must match the configured suffix exactly.
      String classProperty = "com.sap.sql.jdbc.driver.classname." + vendorID;
      vendorClassName = props.getProperty(classProperty);

      if(vendorClassName == null) {
        throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0013",
          new Object[]{ classProperty });
      }

      // nextToken("") returns the rest of the URL including its leading ':'. If nothing follows
      // the vendor, a NoSuchElementException is thrown and reported as a bad URL.
      vendorUrl = "jdbc:" + vendorID + token.nextToken("");
      // load the class
      Class.forName(vendorClassName);

    }catch(NoSuchElementException ex){
      throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0015",
          new Object[]{ "url", url }, ex);
    }catch(ClassNotFoundException ex){
      throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0006",
          new Object[]{ vendorClassName }, ex);
    }
    
    try{
      // DriverManager picks the first registered driver that accepts vendorUrl.
      Driver d = DriverManager.getDriver(vendorUrl); //may throw SQLException
      return d.connect(vendorUrl, info);    //may throw SQLException
    }catch(SQLException ex){
      throw Syslog.logSQLException(
        nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, ex, vendorUrl);
    }
  }


  /**
   *  Creates a native vendor Connection object. This method loads the
   *  vendor Driver class by itself.
   *
   *@param  driverClassName   the driver class name
   *@param  url               the vendor specific URL of the database
   *@param  user              the database user used to setup the connection
   *@param  password          the password of the user
   *@return                   the connection object representing a physical
   *      Connection with the database.
   *@exception  SQLException  thrown if the connection cannot be opened
   */
  public static Connection createNativeConnection(String driverClassName, String url, String user, String password) throws SQLException{
    // load the class
    try {
      Class.forName(driverClassName);
    }catch(NoSuchElementException ex){
      throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0015",
          new Object[]{ "url", url }, ex);
    }catch(ClassNotFoundException ex){
      throw Syslog.createAndLogOpenSQLException(
          nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql_0006",
          new Object[]{ driverClassName }, ex);
    }
    
    try{
      // Every registered driver that accepts the URL is collected. With more than one, the exact
      // driverClassName decides.
      Vector accepts = new Vector();
      Enumeration drivers = DriverManager.getDrivers();
      while (drivers.hasMoreElements()) {
        Driver d = (Driver)drivers.nextElement();
        if (d.acceptsURL(url)) { accepts.add(d); }
      }
      Driver toUse;
      switch (accepts.size()) {
        case 0 : 
          // No driver accepts the URL, even after the requested class has been loaded.
          throw Syslog.createAndLogOpenSQLException(
            nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql.jdbc_1281",
                new Object[]{ url });
        case 1 : 
          toUse =  (Driver)accepts.get(0); 
          break;
        default : //multiple Drivers available, pick the one of the requested class
          Driver tmp = null;
          for (int i = 0; i < accepts.size(); i++) {
            Object obj = accepts.get(i);
            // Only an exact runtime class name matches; a subclass of the requested driver does
            // not.
            if (obj.getClass().getName().equals(driverClassName)) {
              tmp = (Driver)obj;
              break;
            }
          }
          if (tmp == null) {
            // The error message lists the classes of all candidate drivers, separated by spaces.
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < accepts.size(); i++) {
              buf.append(accepts.get(i).getClass().getName());
              buf.append(" ");
            }
            throw Syslog.createAndLogOpenSQLException(
              nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, "com.sap.sql.jdbc_1282",
                  new Object[]{ driverClassName, url, buf.toString() });
          }
          toUse = tmp;
      }
      Properties info = new Properties();
      // Properties.setProperty throws NullPointerException when user or password is null.
      info.setProperty("user", user);
      info.setProperty("password", password);
      return toUse.connect(url, info);
    }catch(SQLException ex){
      throw Syslog.logSQLException(
        nativeConnectionFactoryClass==null?(nativeConnectionFactoryClass=classForName("com.sap.sql.jdbc.NativeConnectionFactory")):nativeConnectionFactoryClass, ex, url);
    }
  }
  /** Resolves a class by name, failing with NoClassDefFoundError if it is missing.
   */
  static Class classForName(String jdbcclass){
    try{
      return Class.forName(jdbcclass);
    }catch(ClassNotFoundException ex){ throw new NoClassDefFoundError(ex.getMessage()); }
  }
}
