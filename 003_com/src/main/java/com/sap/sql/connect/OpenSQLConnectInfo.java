package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.security.core.server.secstorefs.SecStoreFS;
import com.sap.security.core.server.secstorefs.SecStoreFSException;
import com.sap.sql.connect.datasource.DSConnectInfo;
import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.port.DataSourceInfo;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The class <code>OpenSQLConnectInfo</code> supports retrieval of
 * vendor-specific <code>DataSource</code> class names and properties for
 * <code>jdbc.direct</code> and functionality to store/retrieve connection
 * information for <code>jdbc.direct</code> in a <code>SecStore</code>.
 * 
 * Main methods for external usage are:
 * <ul>
 * <li>{@link #OpenSQLConnectInfo(int vendor, int type)}</li>
 * <li>{@link #getDataSourceClassName()}</li>
 * <li>{@link #getDataSourceProperties()}</li>
 * <li>{@link #setDriverProperties(String driver, String url, String user, String password)}</li>
 * <li>{@link #setDataSourceName(String name)}</li>
 * <li>{@link #lookup()}</li>
 * <li>{@link #bind()}</li>
 * </ul>
 * 
 * Driver and data source information is kept in the same set of
 * properties, although the corresponding values may contain different
 * types of java class names (<code>java.sql.Driver</code> or 
 * <code>javax.sql.DataSource</code>).
 * 
 * @see  com.sap.sql.connect.datasource.DSConnectInfo
 */
public class OpenSQLConnectInfo {
  // constants for parameter 'vendor'
  public final static int VENDOR_DB2_UDB       =  0;
  public final static int VENDOR_DB2_UDB_AS400 =  1;
  public final static int VENDOR_DB2_UDB_OS390 =  2;
  public final static int VENDOR_MS_SQL_SERVER =  4;
  public final static int VENDOR_MYSQL         =  7;
  public final static int VENDOR_SYBASE        = 10;
  public final static int VENDOR_ORACLE        =  5;
  public final static int VENDOR_SAPDB         =  6;

  // constants for parameter 'dstype'
  public final static int DS_TYPE_STANDARD     = 1;
  public final static int DS_TYPE_POOL         = 2;
  public final static int DS_TYPE_XA           = 3;
  public final static int DS_TYPE_DRIVER       = 4;

  // this type is only for internal use in case the data properties have
  // been set via setDataSourceClassName(String) or
  // setDataSourceProperties(Properties)
  private final static int DS_TYPE_DATASOURCE  = 0;

  // used in driver properties as key names
  private final static String CLASSNAME_TOKEN = "ClassName";
  private final static String URL_TOKEN       = "Url";
  private final static String USER_TOKEN      = "User";
  private final static String PASSWORD_TOKEN  = "Password";
  
  // these properties are common for all vendors
  private final static ArrayList generalPropNames; 
  private final static Properties generalProps;
  static {
    // the order of this list is the order in which the names are returned
    generalPropNames = new ArrayList();
    generalPropNames.add("DatabaseName");
    generalPropNames.add("ServerName");
    generalPropNames.add("User");
    generalPropNames.add("Password");
    
    generalProps = new Properties();
    // Every general property starts with an empty string value, so merged properties need explicit
    // values before checkConnectInfo accepts them.
    for (int i=0; i<generalPropNames.size(); i++) {
      generalProps.setProperty((String)generalPropNames.get(i), "");
    }
  }
  
  // used in illegal argument exceptions
  private static final Location LOCATION =
    Location.getLocation(OpenSQLConnectInfo.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
  
  /**
   * number identifying the vendor, always having the 'VENDOR_XXX' values
   * of this class
   */
  private int dsVendor = -1;
  
  /**
   * Type of the data source, i.e. one of the 'DS_TYPE_XXX' values.
   */
  private int dsType = -1;
  
  /**
   * class name of the data source, sometimes called driver class
   * in databases' documentation
   */
  private String dsClassName;

  /**
   * The properties required for the dsType/className combination.
   * The key set of the properties is used for setting generic data
   * source properties. 
   */
  private Properties dsProps;
  
  /**
   * The name of the data source, which is used as key when the data
   * source is looked up in or put into the SecStore.
   */
  private String dsName;

  /**
   * In case of type <code>DS_TYPE_DRIVER</code>, a <code>Driver</code>
   * specification is used, which is part of driver properties:
   */
  private String driverClassName;
  private String url;
  private String user;
  private String password;


  /**
   * Creates a new instance of OpenSQLConnectInfo for the specified
   * vendor and data source type.
   * 
   * @param vendor identifies the database vendor (see class constants
   *               'VENDOR_XXX')
   * @param type identifies the data source type (see class constants
   *               'DS_TYPE_XXX')
   */
  public OpenSQLConnectInfo(int vendor, int type) {
    // Runs before any field is set, so invalid arguments throw SAPIllegalArgumentException and
    // leave no half-built object.
    checkParams(vendor, type);
    
    this.dsVendor = vendor;
    this.dsType = type;
    try {
      // A failure here does not abort construction; callers see the failure as a null class name
      // from getDataSourceClassName().
      this.dsClassName = getDefaultDataSourceClassName(dsVendor, dsType);
    }
    catch (SQLException e) {
      this.dsClassName = null; // null value notifies a caller
    }
  }

  /**
   * Creates a new instance of OpenSQLConnectInfo that uses type
   * <code>DS_TYPE_DRIVER</code> for a vendor-specific database
   * driver definition.
   * <br>("vendor" value not necessary because name of the driver
   * implementation class determines the vendor).
   * 
   * @param driver name of the driver implementation class
   * @param url connection url of the database
   * @param user username for the database user
   * @param password password for the database user
   */
  public OpenSQLConnectInfo(String driver, String url, String user,
    String password) 
  {
    // Sets dsType to DS_TYPE_DRIVER and builds dsProps from the four values; any null argument
    // throws before a field changes.
    setDriverProperties(driver, url, user, password);
  }

  /**
   * Creates a new instance of OpenSQLConnectInfo for looking up 
   * the SecStore for the specified data source name.
   * The other class methods can be used to setup a new SecStore
   * entry or to store it to the SecStore.
   * 
   * @param name name of the data source to be looked up
   */
  public OpenSQLConnectInfo(String name) {
    // Only the name is set; dsVendor and dsType stay -1 until lookup() or a setter fills them.
    this.dsName = name;
  }

  /**
   * Returns the class name for a vendor data source according 
   * to the specified type.
   * 
   * @param vendor Numeric ID of the database vendor
   * 
   * @param type Specifies the data source type:
   * <ul>
   * <li><strong>DS_TYPE_STANDARD</strong> = 1: the data source
   *                  returned direct physical database connections</li>
   * <li><strong>DS_TYPE_POOL</strong> = 2: the data source
   *                  returned managed connection handles for a pool</li>
   * <li><strong>DS_TYPE_XA</strong> = 3: the data source
   *                  supports distributed transactions</li>
   * </ul>
   * @return the vendor's default data source class name.
   * @throws SQLException if the combination vendor/type is invalid
   */
  public static String getDefaultDataSourceClassName(int vendor, int type)
    throws SQLException
  {
    checkParams(vendor, type);

    // Validation happens before the vendor's DataSourceInfo is fetched, so only vendor and type
    // pairs that pass checkParams reach it.
    return DataSourceInfo.getInstance(vendor).getDefaultDataSourceClassName(type);
  }
  
  /**
   * Returns the list of general property names that must be set by the user
   * if that property is allowed by the vendor and used in the data source
   * class.
   * 
   * @return java.util.List with <code>String</code> values
   */
  public static List getCommonMandatoryDataSourcePropertyNames() {
    // Returns the shared static list itself, not a copy, so callers that change it change it for
    // every instance.
    return generalPropNames;
  }

  /**
   * Returns a list of general property names that must be set by the user
   * and a list of all vendor-specific mandatory property names for a
   * vendor data source according to the specified type and class
   * name.
   * 
   * @param vendor Numeric ID of vendor
   * 
   * @param type Specifies the data source type:
   * <ul>
   * <li><strong>DS_TYPE_STANDARD</strong> = 1: the data source
   *                  returned direct physical database connections</li>
   * <li><strong>DS_TYPE_POOL</strong> = 2: the data source
   *                  returned managed connection handles for a pool</li>
   * <li><strong>DS_TYPE_XA</strong> = 3: the data source
   *                  supports distributed transactions</li>
   * </ul>  
   *
   * @param className name of the data source class
   * 
   * @param includeCommon flag that controls whether general
   *                     properties such as credential parameters
   *                     shall be added to the returned names
   * 
   * @return java.util.List with <code>String</code> values, holding property
   *         names
   * 
   * @throws SQLException if the combination vendor/type/className is invalid
   */
  public static List getVendorMandatoryDataSourcePropertyNames(int vendor,
    int type, String className, boolean includeCommon) throws SQLException
  {
    checkParams(vendor, type);
    
    // The general names are left out here (merge is false) and added to the front of the list only
    // when includeCommon is set. This keeps them in generalPropNames order.
    Properties props = getMandatoryDataSourceProperties(
                         vendor, type, className, false /* merge */);
    ArrayList names = new ArrayList(); 
    if (includeCommon) {
      names.addAll(generalPropNames); 
    } 
    // Vendor names come from the Properties key set, so their order is not fixed.
    names.addAll(props.keySet());
    return names;
  }

  
  
  /**
   * Returns the specified type of data source for the database
   * vendor of this object/session.
   * 
   * @return the defined data source type
   */
  public int getDataSourceType() {
    return this.dsType;
  }
  
  /**
   * Resets the retrieved properties for the data source and the type
   * to the specified vendor's defaults.
   *  
   * @see #OpenSQLConnectInfo(int, int)
   * @param vendor Numeric ID of the database vendor.
   * @param type Specifies the data source type:
   * <ul>
   * <li><strong>DS_TYPE_STANDARD</strong> = 1: the data source
   *                  returned direct physical database connections</li>
   * <li><strong>DS_TYPE_POOL</strong> = 2: the data source
   *                  returned managed connection handles for a pool</li>
   * <li><strong>DS_TYPE_XA</strong> = 3: the data source
   *                  supports distributed transactions</li>
   * </ul>
   * @throws SQLException if specified vendor is not supported or property
   *                      loading failed
   */
  public void setDataSourceDefaults(int vendor, int type) throws SQLException {
      // Checked before any field changes, so a bad pair leaves the current state as it was.
      checkParams(vendor, type);

      // treat vendor and type like a constructor call
      this.dsVendor = vendor;
      this.dsType = type;
      // Clearing the cached properties makes the next getDataSourceProperties() call reload them
      // for the new vendor and type.
      this.dsProps = null;
      // after this #getDS..Properties() call is safe
      this.dsClassName = getDefaultDataSourceClassName(dsVendor, dsType);
  }

  /**
   * Returns the current data source class name. This can be set via
   * the constructor call, by lookup methods of this class, or by
   * {@link #setDataSourceClassName(String)}.
   * 
   * @return data source class name
   */
  public String getDataSourceClassName() {
    return this.dsClassName;
  }
  
  /**
   * Explicitely sets the name of the data source class, which in the
   * constructor was set to the default data source.
   * This call switches the internal mode from potential DS_TYPE_DRIVER
   * to DS_TYPE_DATASOURCE.
   * 
   * @param className the name if the data source class
   * @see #OpenSQLConnectInfo(int vendor, int type)
   */
  public void setDataSourceClassName(String className)
  {
      if (className == null) {
          throw new SAPIllegalArgumentException(LOCATION, 
              "com.sap.exception.standard_0001", new Object[] { "className" });
      }

      // The internal type 0 marks explicitly set data source data. It keeps the class name and
      // properties from being tied to one of the public types.
      this.dsType = DS_TYPE_DATASOURCE;
      this.dsClassName = className;
  }
  
  /**
   * Returns the properties that are mandatory for the current data source.
   * Property names are case-sensitive, e.g. 
   * "DatabaseName" must not be replaced by "databaseName".
   * 
   * @return The return value is a java.util.Properties instance, which
   *         contains all mandatory properties as key names and all 
   *         property values as string values. These names and values 
   *         from returned properties objects need to be set when using 
   *         JDBC APIs for creating a data source instance.
   *         In case of a Driver (DS_TYPE_DRIVER), the property names are:
   *         <ul>                       
   *         <li><strong>ClassName</strong>: Driver class name</li>
   *         <li><strong>Url</strong>: JDBC connection url</li> 
   *         <li><strong>User</strong>: Name of database user</li>                      
   *         <li><strong>Password</strong>: Password of database user</li>                      
   *         </ul>
   *         For all other types the property names are parameter names of 
   *         vendor-specific DataSources that must be set,
   *         e.g. "DatabaseName", "ServerName", "User", "Password" 
   * @throws SQLException if non-driver properties cannot be loaded
   */
  public Properties getDataSourceProperties() 
    throws SQLException {
      // Properties are loaded lazily once and cached; later calls return the same object until
      // setDataSourceDefaults clears it.
      if (this.dsProps == null) {
        // With dsType at DS_TYPE_DATASOURCE (0), DS_TYPE_DRIVER (4), or the -1 left by the
        // name-only constructor, this throws instead of loading.
        checkParams(dsVendor, dsType);

        this.dsProps = getMandatoryDataSourceProperties(dsVendor, dsType,
          this.dsClassName, true /* merge */); 
      }
      return this.dsProps;
  }
  
  /**
   * Explicitly sets the datasource properties. All properties for a
   * specific data source can be passed in form of an instance of
   * java.util.Properties.
   * <br>This call switches the internal mode to DS_TYPE_DATASOURCE
   * @param properties instance of <code>java.util.Properties</code>
   */
  public void setDataSourceProperties(Properties properties) {
    if (properties == null) {
        throw new SAPIllegalArgumentException(LOCATION, 
          "com.sap.exception.standard_0001", new Object[] { "properties" });
    }

    this.dsType = DS_TYPE_DATASOURCE;
    // The passed object is kept, not copied, so later changes by the caller show up here and in
    // bind().
    this.dsProps = properties;
  }

  /**
   * Sets all properties of a data source that uses a Driver class for
   * establishing a JDBC connections. No further checks or mapping are 
   * performed in this method, i.e. the type <code>DS_TYPE_DRIVER</code>
   * of this <code>OpenSQLConnectInfo</code>
   * has the same use case as the <code>DriverManager.getConnection()</code> 
   * calls.
   *  
   * @param driver        Name of the driver class 
   * @param url           JDBC URL for the connection
   * @param user          username/userId for the database session
   * @param password      password assigned to the specified user
   */
  public void setDriverProperties(
    String  driver,
    String  url,
    String  user,
    String  password) 
  {
    // check valid arguments
    if (driver == null) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0001", new Object[] { "driver" });
    }
    if (url == null) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0001", new Object[] { "url" });
    }
    if (user == null) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0001", new Object[] { "user" });
    }
    if (password == null) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0001", new Object[] { "password" });
    }
  
    // finally set properties
    this.driverClassName = driver;
    this.url = url;
    this.user = user;
    this.password = password;
    this.dsType = DS_TYPE_DRIVER;
    // The driver values are mirrored into dsProps under the ClassName, Url, User and Password
    // keys, matching what getDataSourceProperties() documents for drivers.
    this.dsProps = getDriverProperties(driverClassName, url, user, password);
  }

  /**
   * Returns the name of the data source, which can be either used in a
   * <code>lookup()</code> or a <code>bind()</code> call.
   * @return data source name
   */
  public String getDataSourceName() {
    return this.dsName; 
  }

  /**
   * Set name of the data source for lookup and bind operations.
   * @param name name of the data source
   */
  public void setDataSourceName(String name) {
      if (name == null) {
          throw new SAPIllegalArgumentException(LOCATION, 
            "com.sap.exception.standard_0001", new Object[] { "name" });
      }
      
      this.dsName = name;
  }

  /**
   * Locates a data source in the SecStore using the current 
   * data source name as key value and takes over its type, class name
   * and properties (see {@link #getDataSourceProperties()}).
   * The SecStore that is used is determined according to the rules of 
   * class {@link com.sap.security.core.server.secstorefs.SecStoreFS}.
   *   
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException in case of errors that are related to 
   *    the retrieved data
   */
  public void lookup()
    throws SQLException, SecStoreFSException
  {
      lookup(null);
  }

  /**
   * Like <code>lookup()</code> with no arguments but allowing
   * to specify a keyphrase for the SecStore.
   * @param keyPhrase key phrase for opening the SecStore
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException in case of errors that are related to 
   *    the retrieved data
   */
  public void lookup(String keyPhrase)
    throws SQLException, SecStoreFSException
  {
    if (dsName == null) {
      // Without a name there is no SecStore key, so the call fails before the store is opened.
      throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0013", "data source name");
    }
    
    // get value from the SecStore
    String propString = getStore(keyPhrase).getStringValue(dsName);

    // the DS connect info object determines properties for each
    // kind of data source
    DSConnectInfo info = new DSConnectInfo(propString);
    DSDescriptor dsDesc = info.getDataSourceDescriptor();

    // this needs to be done first, independent from the values set below
    this.dsType = dsDesc.getDataSourceType();

    if (this.dsType == DS_TYPE_DRIVER) {
      // For drivers the four driver fields are read back from the properties just built, so the
      // fields and dsProps always agree.
      this.dsProps = getDriverProperties(dsDesc);
    
      // also initialize the basic driver information
      this.driverClassName = this.dsProps.getProperty(CLASSNAME_TOKEN);
      this.url = this.dsProps.getProperty(URL_TOKEN);
      this.user = this.dsProps.getProperty(USER_TOKEN);
      this.password = this.dsProps.getProperty(PASSWORD_TOKEN);
      
    } else {
      // In this branch dsVendor is not updated, so dsVendor keeps whatever value it had before the
      // lookup.
      this.dsClassName = dsDesc.getDataSourceClassName();
      this.dsProps = dsDesc.getDataSourceProperties();
    }
  }
  
  /**
   * Puts a set of connection parameters to the SecStore under the
   * current data source name.
   *  
   * @throws SQLException in case of errors when binding the data source
   * @throws SecStoreFSException if the SecStore cannot be accessed
   */
  public void bind()
    throws SQLException, SecStoreFSException
  {
      bind(null);
  }

  /**
   * Like <code>bind()</code> with no arguments but allowing
   * to specify a keyphrase for the SecStore.
   * @param keyPhrase key phrase for opening the SecStore
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException in case of errors when binding the data source
   */
  public void bind(String keyPhrase)
    throws SQLException, SecStoreFSException
  {
    if (dsName == null) {
      throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0013", "data source name");
    }

    // checks if enough properties are set
    DSConnectInfo info = checkConnectInfo();
    
    // insertPair adds a new entry; use rebind() to replace one that already exists.
    getStore(keyPhrase).insertPair(dsName, info.getConnectInfo());
  }


  /**
   * Updates a data source stored in a SecStore. The SecStore that is
   * used is determined according to the rules of class
   * {@link com.sap.security.core.server.secstorefs.SecStoreFS}.

   * @throws SQLException in case of errors when binding the data source
   * @throws SecStoreFSException if the SecStore cannot be accessed
   */
  public void rebind()
    throws SQLException, SecStoreFSException
  {
      rebind(null);    
  }

  /**
   * Like <code>rebind()</code> with no arguments but allowing
   * to specify a keyphrase for the SecStore.
   * @param keyPhrase key phrase for opening the SecStore
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException in case of errors when rebinding the data source
   */
  public void rebind(String keyPhrase)
    throws SQLException, SecStoreFSException
  {
    if (dsName == null) {
      throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0013", "data source name");
    }

    // checks if enough properties are set
    DSConnectInfo info = checkConnectInfo();
    
    // updatePair replaces the entry stored under dsName with the newly checked data.
    getStore(keyPhrase).updatePair(dsName, info.getConnectInfo());
  }
  

  /**
   * Deletes a data source from the SecStore. The SecStore that is 
   * used is determined according to the rules of class
   * {@link com.sap.security.core.server.secstorefs.SecStoreFS}.
   *
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException if no data source name is set
   */
  public void unbind()
    throws SQLException, SecStoreFSException
  {
      unbind(null);    
  }

  /**
   * Like <code>unbind()</code> with no arguments but allowing
   * to specify a keyphrase for the SecStore.
   * @param keyPhrase key phrase for opening the SecStore
   * @throws SecStoreFSException if the SecStore cannot be accessed
   * @throws SQLException if no data source name is set
   */
  public void unbind(String keyPhrase)
    throws SQLException, SecStoreFSException
  {
    if (dsName == null) {
      throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql_0013", "data source name");
    }
    
    if (dsName != null) {
      getStore(keyPhrase).deletePair(dsName);
    }
  }

  
  /**
   * Reads the value stored in the SecStore under the specified key.
   */
  static String lookup(String key, String keyPhrase)
    throws SecStoreFSException
  {
    // Package-level access to a raw stored string, without parsing it into a descriptor.
    return getStore(keyPhrase).getStringValue(key);
  }

  private static SecStoreFS getStore(String keyPhrase)
    throws SecStoreFSException
  {
    // A new store object is opened on every call; nothing is cached between operations.
    SecStoreFS store = new SecStoreFS();
    
    if (keyPhrase != null) {
      store.openExistingStore(keyPhrase);
    } else {
      store.openExistingStore();
    }
    
    return store;
  }
  

  /**
   * Determines the mandatory properties for the specified vendor, data
   * source type and class name. If no class name is given, the vendor's
   * default class for the type is used.
   * Note that this implementation does not check the validity. 
   *
   * @param vendor Numeric ID of vendor
   * 
   * @param type Specifies the data source type, e.g. values 
   *             <code>DS_TYPE_STANDARD</code>
   *
   * @param className Name of the data source class  
   * 
   * @param merge if this is true, the general properties are added to the
   *     resulting vendor-specific properties
   * 
   * @return the mandatory properties, never <code>null</code>
   */
  private static Properties getMandatoryDataSourceProperties(int vendor,
    int type, String className, boolean merge) throws SQLException
  {
    DataSourceInfo dsInfo = DataSourceInfo.getInstance(vendor);
    // A null class name falls back to the vendor's default class for the type, matching what the
    // constructor would have chosen.
    String classOrDriver = (className != null)
      ? className
      : dsInfo.getDefaultDataSourceClassName(type);
    Properties props = dsInfo.getMandatoryDataSourceProperties(
      type, classOrDriver);
    
    // use an empty Properties object if the vendor has no mandatory properties
    if (props == null) {
      // A null result from the vendor is replaced by an empty set, so callers never receive null.
      props = new Properties();
    }
    
    if (merge) {
      // putAll overwrites any vendor entry with the same key, such as "User", with an empty value.
      props.putAll(generalProps); // insert entries from generalprops
    }

    return props;
  }

  /**
   * Returns the driver properties based on the driver
   * specification of the descriptor
   *  
   * @param dsDesc retrieved from the SecStore
   * @return java.util.Properties
   */
  private Properties getDriverProperties(DSDescriptor dsDesc) {
    return getDriverProperties(
        dsDesc.getDriverClassName(),
        dsDesc.getURL(),
        dsDesc.getUserName(),
        dsDesc.getPassword()
      );
  }

  private Properties getDriverProperties(String driver, String url,
    String user, String password)
  {
    Properties props = new Properties();
    props.setProperty(CLASSNAME_TOKEN, driver);
    props.setProperty(URL_TOKEN, url);
    props.setProperty(USER_TOKEN, user);
    props.setProperty(PASSWORD_TOKEN, password);
    return props;
  }

  /**
   * Checks if enough properties are set, but without trying to 
   * implement the general logic
   */
  private DSConnectInfo checkConnectInfo()
    throws SQLException
  {
    DSConnectInfo info;
    
    if (dsType == DS_TYPE_DRIVER) {
      // Driver data is not validated here; setDriverProperties already rejected nulls. Values read
      // by lookup() are taken as stored.
      info = new DSConnectInfo(driverClassName, url, user, password);
      
    } else {  // DataSources
      if (dsClassName == null) {
        // A data source entry cannot be stored without a class name.
        throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql_0013", "data source name");
      }
      
      if (dsProps == null) {
        // not enough properties set
        throw new SQLException("Data source properties not set");
      }

      // try some validation
      Iterator iter = dsProps.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        
        // Every property must have a non-empty value. General properties merged in as "" therefore
        // fail until they are set.
        if (value == null || value.length() == 0) {
          // not enough properties set 
          throw new SQLException("Value for property " + key + " not set");
        }
      }
      info = new DSConnectInfo(dsType, dsClassName, dsProps);
    }
    
    return info;
  }
  
  private static void checkParams(int vendor, int type) 
  {
    // Only values 0 to 10 pass this check.
    if (vendor < VENDOR_DB2_UDB || vendor > VENDOR_SYBASE) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0007", 
        new Object[] { "vendor", new Integer(vendor), "0..10" });
    }

    // Only types 1 to 3 pass; the driver type and the internal type 0 are rejected here.
    if (type < DS_TYPE_STANDARD || type > DS_TYPE_XA) {
      throw new SAPIllegalArgumentException(LOCATION, 
        "com.sap.exception.standard_0007", 
        new Object[] { "type", new Integer(type), "1..3" });
    }
  }

  /*****************************************************************************
   ***** command line tool
   *****************************************************************************/
  
  private static int convertVendor(String vendor) throws Exception {
    // Vendor names are matched without regard to case.
    if (vendor.equalsIgnoreCase("db2_udb")) 
      return VENDOR_DB2_UDB;
    if (vendor.equalsIgnoreCase("db2_udb_as400"))
      return VENDOR_DB2_UDB_AS400;
    if (vendor.equalsIgnoreCase("db2_udb_os390"))
      return VENDOR_DB2_UDB_OS390;
    if (vendor.equalsIgnoreCase("ms_sql_server")) 
      return VENDOR_MS_SQL_SERVER;
    if (vendor.equalsIgnoreCase("oracle")) 
      return VENDOR_ORACLE;
    if (vendor.equalsIgnoreCase("sapdb")) 
      return VENDOR_SAPDB;
    if (vendor.equalsIgnoreCase("mysql"))
      return VENDOR_MYSQL;
    if (vendor.equalsIgnoreCase("sybase"))
      return VENDOR_SYBASE;
    // showUsage always throws, so the return below only satisfies the compiler.
    showUsage("Illegal argument for <vendor>");
    
    // never reached
    return -1;
  }
  
  private static int convertType(String type) throws Exception {
    if (type.equalsIgnoreCase("standard")) {
      return DS_TYPE_STANDARD;
    }
    if (type.equalsIgnoreCase("pool")) {
      return DS_TYPE_POOL;
    }
    if (type.equalsIgnoreCase("xa")) {
      return DS_TYPE_XA;
    }
    showUsage("Illegal argument for <type>");

    // never reached
    return -1;
  }
  
  private static String convertList(List list) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      String value = (String)iter.next();
      buffer.append("\"").append(value).append("\",");
    }
    // The last character (the trailing comma) is replaced by the closing bracket. For ["a","b"]
    // the text "[\"a\",\"b\"," becomes "[\"a\",\"b\"]".
    int length = buffer.length();
    buffer.replace(length-1, length, "]");
    return buffer.toString();
  }

  private static String convertProperties(Properties props) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("{");
    Iterator iter = props.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String key = (String)entry.getKey();
      String value = (String)entry.getValue();
      buffer.append(key).append(":\"").append(value).append("\",");
    }
    // As in convertList, the trailing comma becomes the closing brace.
    int length = buffer.length();
    buffer.replace(length-1, length, "}");
    return buffer.toString();
  }
  
  private static void showUsage(String msg) throws Exception {
    if (msg != null) {
      System.out.println(msg);
    }
    System.out.println("\nUsage:\n");
    System.out.println("OpenSQLConnectInfo classname  <vendor> <type>");
    System.out.println("OpenSQLConnectInfo propnames  <vendor> <type> <classname>");
    System.out.println("OpenSQLConnectInfo propvalues <vendor> <type> <classname>");
    System.out.println("OpenSQLConnectInfo create_ds  <name>   <classname> <sid> <data filename> <key filename> [<propKey>=<propValue>]*");
    System.out.println("OpenSQLConnectInfo create_dr  <name>   <classname> <url> <user> <password> <sid> <data filename> <key filename>\n");
    System.out.println("<vendor> = db2_udb | db2_udb_as400 | db2_udb_os390 | ms_sql_server | oracle | sapdb | mysql| sybase");
    System.out.println("<type>   = standard | pool | xa");
    // Throwing here ends every command path; main turns the exception into exit code 1.
    throw new Exception();
  }
  
  private static void execClassName(String[] args) throws Exception {
    if (args.length != 3) {
      showUsage("Illegal function call syntax");
    }
    int vendor = convertVendor(args[1]);
    int type = convertType(args[2]);
    String classname = null;
    // Any failure, including an invalid vendor and type pair, is reported as usage text with the
    // exception message.
    try {
      classname = getDefaultDataSourceClassName(vendor, type);
      System.out.println(classname);
    } catch (Exception ex) {
      showUsage(ex.getMessage());
    }
  }

  private static void execPropNames(String[] args) throws Exception {
    if (args.length != 4) {
      showUsage("Illegal function call syntax");
    }
    int vendor = convertVendor(args[1]);
    int type = convertType(args[2]);
    String classname = args[3];
    try {
      List list = getVendorMandatoryDataSourcePropertyNames(
        vendor, type, classname, true /* includeCommon */);
      System.out.println(convertList(list));
    } catch (Exception ex) {
      showUsage(ex.getMessage());
    }
  }

  private static void execPropValues(String[] args) throws Exception {
    if (args.length != 4) {
      showUsage("Illegal function call syntax");
    }
    int vendor = convertVendor(args[1]);
    int type = convertType(args[2]);
    String classname = args[3];
    try {
      Properties props = getMandatoryDataSourceProperties(
        vendor, type, classname, true /* merge */);
      System.out.println(convertProperties(props));
    } catch (Exception ex) {
      showUsage(ex.getMessage());
    }
  }

  
  private static void execCreateDataSource(String[] args) throws Exception {
    if (args.length < 6) {
      showUsage("Illegal function call syntax");
    }
    String dsName = args[1];
    String dsClassName = args[2];

    try {
      // Arguments 3 to 5 are the SID and the two store file names; properties start at index 6.
      setSecStore(args, 3);

      Properties props = new Properties();
      for (int i=6; i< args.length; i++) {
        String pair = args[i];
        // Each property must have the form key=value. The split happens at the first '=', so
        // values may contain '='. For "a=b=c" the key is "a" and the value is "b=c".
        int index = pair.indexOf('=');
        if (index == -1) {
          showUsage("Illegal property arguments");
        }
        String key = pair.substring(0, index);
        String value = pair.substring(index+1);
        props.setProperty(key, value);
      }
      
      OpenSQLConnectInfo info = new OpenSQLConnectInfo(dsName);
      info.setDataSourceClassName(dsClassName);
      info.setDataSourceProperties(props);
      // bind() checks that every property has a value, so a property given with an empty value
      // fails here.
      info.bind();
      
      System.out.println("Data source successfully created");
    } catch (Exception ex) {
      showUsage(ex.getMessage());
    }
  }

  private static void execCreateDriver(String[] args) throws Exception {
    if (args.length != 9) {
      showUsage("Illegal function call syntax");
    }
    String dsName = args[1];
    String driverClassName = args[2];
    String url = args[3];
    String user = args[4];
    String password = args[5];
    
    try {
      // Arguments 6 to 8 configure the store; the check above requires exactly nine arguments.
      setSecStore(args, 6);
      
      OpenSQLConnectInfo info = new OpenSQLConnectInfo(
        driverClassName, url, user, password); 
      info.setDataSourceName(dsName);
      info.bind();
      System.out.println("Driver successfully created");
    } catch (Exception ex) {
      showUsage(ex.getMessage());
    }
  }
  
  private static void setSecStore(String[] args, int idx) 
    throws SecStoreFSException
  {
    // Static SecStore settings apply to every store opened later in this process, including the
    // one bind() opens.
    SecStoreFS.setSID(args[idx]);
    SecStoreFS.setDefaultFilenames(args[idx+1], args[idx+2]);
  }
  
  /**
   * Command line entry point for querying data source class names and
   * properties and for storing connection data in the SecStore.
   */
  public static void main(String[] args) {

    // Exit code 0 on success, 1 whenever any command path throws, including after usage output.
    int exitCode = 0;
    try {
      if (args.length < 1) {
        showUsage(null);
      }
      
      String function = args[0];
      if (function.equalsIgnoreCase("classname")) {
        execClassName(args);
      
      } else if (function.equalsIgnoreCase("propnames")) {
        execPropNames(args);
      
      } else if (function.equalsIgnoreCase("propvalues")) {
        execPropValues(args);
      
      } else if (function.equalsIgnoreCase("create_ds")) {
        execCreateDataSource(args);
      
      } else if (function.equalsIgnoreCase("create_dr")) {
        execCreateDriver(args);
        
      } else {
        showUsage("Illegal function " + function);
      }
    } 
    catch (Exception ex) {
      exitCode = 1;
    }

    System.exit(exitCode);
  }
}
