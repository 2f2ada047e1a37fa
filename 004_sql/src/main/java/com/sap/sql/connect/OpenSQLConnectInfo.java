package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.security.core.server.secstorefs.SecStoreFS;
import com.sap.security.core.server.secstorefs.SecStoreFSException;
import com.sap.sql.connect.port.DataSourceInfo;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/*
 * A class with utility methods for accessing Data Source information 
 * and working with a secure store. 
 * <p>
 *  Applications can use this class for the following purposes:
 * </p><ol><li>
 * Reading the default data source class name for a specified vendor and type. 
 * </li><li>
 * Determining the mandatory properties for a specified vendor, data source type, and 
 * data source class.
 * </li><li>
 * Lookup of Data Sources or drivers in the secure store.
 * </li><li>
 * Binding a data source or driver under a unique name to the secure store.
 * </ol>
 */
public class OpenSQLConnectInfo {

    /**
     * Database vendor: IBM DB2 Universal Database
     */
    public static final int VENDOR_DB2_UDB = 0;
    /**
     * Database vendor: IBM DB2 Universal Database for AS/400
     */
    public static final int VENDOR_DB2_UDB_AS400 = 1;
    /**
     * Database vendor: IBM DB2 Universal Database for OS/390
     */
    public static final int VENDOR_DB2_UDB_OS390 = 2;
    /**
     * Database vendor: Microsoft SQL Server
     */
    public static final int VENDOR_MS_SQL_SERVER = 4;
    /**
     * Database vendor: Oracle
     */
    public static final int VENDOR_ORACLE = 5;
    /**
     * Database vendor: SAP DB
     */
    public static final int VENDOR_SAPDB = 6;
    /**
     * Database vendor: MySQL
     */
    public static final int VENDOR_MYSQL = 7;
    /**
     * Database vendor: Sybase
     */
    public static final int VENDOR_SYBASE = 10;



    /**
     * Stand-alone data source type
     */
    public static final int DS_TYPE_STANDARD = 1;
    /**
     * Pooling data source type
     */
    public static final int DS_TYPE_POOL = 2;
    /**
     * X/Open modeled data source type
     */
    public static final int DS_TYPE_XA = 3;
    /**
     * Driver connection access type
     */
    public static final int DS_TYPE_DRIVER = 4;

    /**
     * Type code set when an explicit class name or property list replaces the vendor defaults. It
     * lies outside the 1..3 range that checkParams accepts.
     */
    private static final int DS_TYPE_DATASOURCE = 0;

    /**
     * Keys under which driver settings are stored in dsProps. lookup reads the same keys back, so
     * both sides must stay in step.
     */
    private static final String CLASSNAME_TOKEN = "ClassName";
    private static final String URL_TOKEN = "Url";
    private static final String USER_TOKEN = "User";
    private static final String PASSWORD_TOKEN = "Password";

    /**
     * -1 marks "not set". checkParams rejects it, so getDataSourceProperties fails until a vendor
     * and type are given.
     */
    private int dsVendor = -1;

    private int dsType = -1;
    private String dsClassName = null;

    private Properties dsProps = null;
    private String dsName = null;

    private String driverClassName = null;
    private String url = null;
    private String user = null;
    private String password = null;

    /**
     * Shared by every instance. getCommonMandatoryDataSourcePropertyNames returns this list
     * itself, so callers see and can change the same object.
     */
    private static final ArrayList generalPropNames;
    private static final Properties generalProps;

    /**
     * Filled lazily so LOCATION can be built during static initialisation without a class literal.
     */
    static Class cachedClass;

    /**
     * Must be initialised before any SAPIllegalArgumentException is thrown, since every argument
     * check passes it.
     */
    private static final Location LOCATION = Location.getLocation(cachedClass == null ? (cachedClass = loadClass("com.sap.sql.connect.OpenSQLConnectInfo")) : cachedClass);

    static {
        // The same four names also become keys of generalProps, each with an empty value.
        // checkDataSource rejects empty values, so merged defaults must be filled in before
        // binding.
        generalPropNames = new ArrayList();
        generalPropNames.add("DatabaseName");
        generalPropNames.add("ServerName");
        generalPropNames.add("User");
        generalPropNames.add("Password");
        generalProps = new Properties();
        for (int i = 0; i < generalPropNames.size(); i++)
            generalProps.setProperty((String)generalPropNames.get(i), ""  );
    }

    /**
     * An invalid vendor or type throws at once. A missing default class name is swallowed and
     * leaves dsClassName null, which checkDataSource later reports.
     */
    public OpenSQLConnectInfo(int vendor, int type) {
        checkParams(vendor, type);
        dsVendor = vendor;
        dsType = type;
        try {
            dsClassName = getDefaultDataSourceClassName(dsVendor, dsType);
        } catch (SQLException ex) {
            dsClassName = null;
        }
    }

    public OpenSQLConnectInfo(String driver, String url, String user, String password) {
        setDriverProperties(driver, url, user, password);
    }

    public OpenSQLConnectInfo(String name) {
        dsName = name;
    }

    /**
     * Reads the default data source class name for a specified vendor and data source type.
     * @param vendor a database vendor
     * @param type data source type
     * @return the class name
     * @throws SQLException if the class name cannot be determined.
     */
    public static String getDefaultDataSourceClassName(int vendor, int type) throws SQLException {
        // The range check runs before DataSourceInfo.getInstance, so an out-of-range vendor never
        // reaches it.
        checkParams(vendor, type);
        return DataSourceInfo.getInstance(vendor).getDefaultDataSourceClassName(type);
    }

    /**
     * Read the common mandatory (general) property names.
     * @return a list of names
     */
    public static List getCommonMandatoryDataSourcePropertyNames() {
        return generalPropNames;
    }

    /**
     * Read the vendor-specific mandatory property names
     * @param vendor a database vendor
     * @param type a data source type
     * @param className the data source className
     * @param includeCommon include the general mandatory property name
     * @return a list of names
     * @throws SQLException if a data source is not available
     */
    public static List getVendorMandatoryDataSourcePropertyNames(int vendor, int type, String className, boolean includeCommon) throws SQLException {
        checkParams(vendor, type);
        // merge is false here so the common names are added only when includeCommon asks for them,
        // with no duplicates from generalProps.
        Properties props = getMandatoryDataSourceProperties(vendor, type, className, false);
        List names = new ArrayList();
        if (includeCommon)
            names.addAll(generalPropNames);
        // Only the keys are taken; vendor default values are dropped.
        names.addAll(props.keySet());
        return names;
    }

    /**
     * Property access
     */
    public int getDataSourceType() {
        return dsType;
    }

    /**
     * Setter
     * @param vendor a database vendor 
     * @param type a data source type
     * @throws SQLException if a data source is not available
     */
    public void setDataSourceDefaults(int vendor, int type) throws SQLException {
        checkParams(vendor, type);
        dsVendor = vendor;
        dsType = type;
        // Clearing dsProps makes the next getDataSourceProperties rebuild them for the new vendor
        // and type.
        dsProps = null;
        dsClassName = getDefaultDataSourceClassName(dsVendor, dsType);
    }

    /**
     * Property access
     */
    public String getDataSourceClassName() {
        return dsClassName;
    }

    /**
     * Setter
     * 
     * @param className a fully qualified name of an external data source
     */
    public void setDataSourceClassName(String className) {
        if (className == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "className"});
        // Choosing an explicit class switches the type to DS_TYPE_DATASOURCE. Vendor and cached
        // properties are kept.
        dsType = DS_TYPE_DATASOURCE;
        dsClassName = className;
    }

    /**
     * Property access
     */
    public Properties getDataSourceProperties() throws SQLException {
        // Built once and cached until a setter replaces or clears it. Vendor-specific mandatory
        // keys are merged with the general keys, whose values are empty.
        if (dsProps == null) {
            // Fails after setDataSourceClassName or setDataSourceProperties, because those set
            // dsType to 0.
            checkParams(dsVendor, dsType);
            dsProps = getMandatoryDataSourceProperties(dsVendor, dsType, dsClassName, true);
        }
        return dsProps;
    }

    /**
     * Setter
     * @param properties a list of properties
     */
    public void setDataSourceProperties(Properties properties) {
        if (properties == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "properties"});
        // Caller-supplied properties replace any defaults and likewise switch the type to
        // DS_TYPE_DATASOURCE.
        dsType = DS_TYPE_DATASOURCE;
        dsProps = properties;
    }


    /**
     * Setter 
     * @param driver the driver className
     * @param url the database url
     * @param user the User
     * @param password the Password
     */
    public void setDriverProperties(String driver, String url, String user, String password) {
        // All four driver arguments are required. An empty string passes, but null throws before
        // any field changes.
        if (driver == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "driver"});
        if (url == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "url"});
        if (user == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "user"});
        if (password == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "password"});

        driverClassName = driver;
        this.url = url;
        this.user = user;
        this.password = password;

        // dsProps is rebuilt from the four values so lookup and bind see the same keys.
        dsType = DS_TYPE_DRIVER;
        dsProps = getDriverProperties(driverClassName, url, user, password);
    }

    /**
     * Property access
     */
    public String getDataSourceName() {
        return dsName;
    }

    /**
     * Setter
     */
    public void setDataSourceName(String name) {
        if (name == null)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "name"});
        this.dsName = name;
    }

    /**
     * Get the connection information associated with the set data source name from the secure store.
     * The security store should be set before!
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void lookup() throws SQLException, SecStoreFSException {
        lookup(null);
    }

    /**
     * Get the connection information associated with the set data source name from the secure store.
     * @param keyPhrase the store keyphrase
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void lookup(String keyPhrase) throws SQLException, SecStoreFSException {
        // A name is required because it is the key of the secure-store entry.
        if (dsName == null)
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] {"data source name"});

        // The stored string is parsed by OpenSQLDataSource. Type and properties are then copied
        // from it, so driver and data source entries both round-trip.
        String propString = getStore(keyPhrase).getStringValue(dsName);
        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        ds.setDataSourceProperties(propString);

        dsType = ds.getDataSourceType();
        dsProps = ds.getDataSourceProperties();
        // Driver fields are refilled only for driver entries. Otherwise only the class name is
        // taken, and earlier driver fields stay as they were.
        if (dsType == DS_TYPE_DRIVER) {
            driverClassName = dsProps.getProperty(CLASSNAME_TOKEN);
            url = dsProps.getProperty(URL_TOKEN);
            user = dsProps.getProperty(USER_TOKEN);
            password = dsProps.getProperty(PASSWORD_TOKEN);
        }
        else
            dsClassName = ds.getDataSourceClassName();
    }

    /**
     * Save the connection information associated with the set data source name to the secure store.
     * The security store should be set before!
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void bind() throws SQLException, SecStoreFSException {
        bind(null);
    }

    /**
     * Save the connection information associated with the set data source name to the secure store.
     * @param keyPhrase the store keyphrase
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void bind(String keyPhrase) throws SQLException, SecStoreFSException {
        if (dsName == null)
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] {"data source name"});

        // Builds the store string without opening a connection, since connect is false. Empty
        // property values still make it throw before anything is written.
        OpenSQLDataSource ds = checkConnectInfo(false);
        // insertPair adds a new entry; rebind uses updatePair on an existing one.
        getStore(keyPhrase).insertPair(dsName, ds.getDataSourcePropertiesString());
    }

    /**
     * Update the connection information associated with the set data source name in the secure store.
     * The security store should be set before!
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void rebind() throws SQLException, SecStoreFSException {
        rebind(null);
    }

    /**
     * Update the connection information associated with the set data source name in the secure store.
     * @param keyPhrase the store keyphrase
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void rebind(String keyPhrase) throws SQLException, SecStoreFSException {
        if (dsName == null)
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] {"data source name"});

        OpenSQLDataSource ds = checkConnectInfo(false);
        getStore(keyPhrase).updatePair(dsName, ds.getDataSourcePropertiesString());
    }

    /**
     * Delete the store entry associated with the set data source name from the secure store.
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void unbind() throws SQLException, SecStoreFSException {
        unbind(null);
    }

    /**
     * Delete the store entry associated with the set data source name from the secure store.
     * @param keyPhrase the store keyphrase
     * @throws SQLException
     * @throws SecStoreFSException
     */
    public void unbind(String keyPhrase) throws SQLException, SecStoreFSException {
        if (dsName == null)
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] {"data source name"});

        if (dsName != null)
            getStore(keyPhrase).deletePair(dsName);
    }

    /**
     * Package-level access for reading a raw store value by any key.
     */
    static String lookup(String key, String keyPhrase) throws SecStoreFSException {
        return getStore(keyPhrase).getStringValue(key);
    }

    private Properties getDriverProperties(String driver, String url, String user, String password) {
        Properties props = new Properties();
        props.setProperty(CLASSNAME_TOKEN, driver);
        props.setProperty(URL_TOKEN, url);
        props.setProperty(USER_TOKEN, user);
        props.setProperty(PASSWORD_TOKEN,password);
        return props;
    }

    /**
     * A new store object is opened on every call. A null keyphrase opens the store with its
     * default settings, which setSecStore configures from the command line.
     */
    private static SecStoreFS getStore(String keyPhrase) throws SecStoreFSException {
        SecStoreFS store = new SecStoreFS();
        if (keyPhrase != null)
            store.openExistingStore(keyPhrase);
        else
            store.openExistingStore();
        return store;
    }

    private static Properties getMandatoryDataSourceProperties(int vendor, int type, String className, boolean merge) throws SQLException {
        DataSourceInfo info = DataSourceInfo.getInstance(vendor);
        // An explicit class name wins over the vendor default for the given type.
        String name = (className != null ? className : info.getDefaultDataSourceClassName(type));
        Properties props = info.getMandatoryDataSourceProperties(type, name);
        // A vendor with no mandatory properties yields an empty set rather than null.
        if (props == null) props = new Properties();
        // Common keys with empty values are added last, so they overwrite vendor entries with the
        // same key.
        if (merge) props.putAll(generalProps);
        return props;
    }

    /**
     * Any type other than DS_TYPE_DRIVER goes through the data-source path. With connect true, a
     * real connection is opened and closed as a check.
     */
    private OpenSQLDataSource checkConnectInfo(boolean connect) throws SQLException {
        if (dsType == DS_TYPE_DRIVER) {
            OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
            ds.setConnectionType(3);
            ds.setDriverProperties(driverClassName, url, user, password);
            if (connect) {
                Connection conn = ds.getConnection();
                conn.close();
            }
            return ds;
        }
        else
            return checkDataSource(connect);
    }

    private OpenSQLDataSource checkDataSource(boolean connect) throws SQLException {
        // The reported text says "data source name" although the missing value is the class name.
        if (dsClassName == null)
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] {"data source name"});

        if (dsProps == null)
            throw new SQLException("Data source properties not set");

        // Every property must have a non-empty value. This catches the empty placeholders from
        // generalProps.
        Iterator iter = dsProps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            if (value == null || value.length() == 0)
                throw new SQLException("Value for property "+ key +" not set");
        }

        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        ds.setConnectionType(3);
        ds.setDataSourceProperties(dsClassName, dsProps);
        // Only types 1..3 open a test connection. Type 0 falls through with no check.
        if (connect)
            switch (ds.getDataSourceType()) {
            case DS_TYPE_STANDARD:
                Connection conn = ds.getConnection();
                conn.close();
                break;
            case DS_TYPE_POOL:
                PooledConnection poolConn = ds.getPooledConnection();
                poolConn.close();
                break;
            case DS_TYPE_XA:
                XAConnection xaConn = ds.getXAConnection();
                xaConn.close();
                break;
            }
        return ds;
    }

    /**
     * Accepted ranges: vendor 0..6, type 1..3.
     */
    private static void checkParams(int vendor, int type) {
        if (vendor < 0 || vendor > 6)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0007", new Object[] { "vendor", new Integer(vendor), "0..6"});
        if (type < 1 || type > 3)
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0007", new Object[] { "type", new Integer(type), "1..3"});
    }

    private static int convertVendor(String vendor) {
        if (vendor.equalsIgnoreCase("db2_udb"))
            return OpenSQLConnectInfo.VENDOR_DB2_UDB;
        if (vendor.equalsIgnoreCase("db2_udb_as400"))
            return OpenSQLConnectInfo.VENDOR_DB2_UDB_AS400;
        if (vendor.equalsIgnoreCase("db2_udb_os390"))
            return OpenSQLConnectInfo.VENDOR_DB2_UDB_OS390;
        if (vendor.equalsIgnoreCase("ms_sql_server"))
            return OpenSQLConnectInfo.VENDOR_MS_SQL_SERVER;
        if (vendor.equalsIgnoreCase("oracle"))
            return OpenSQLConnectInfo.VENDOR_ORACLE;
        if (vendor.equalsIgnoreCase("sapdb"))
            return OpenSQLConnectInfo.VENDOR_SAPDB;
        if (vendor.equalsIgnoreCase("sybase"))
            return OpenSQLConnectInfo.VENDOR_SYBASE;

        // showUsage exits the JVM, so the return -1 is not reached in practice.
        showUsage("Illegal argument for <vendor>");
        return -1;
    }

    private static int convertType(String type) {
        if (type.equalsIgnoreCase("standard"))
            return OpenSQLConnectInfo.DS_TYPE_STANDARD;
        if (type.equalsIgnoreCase("pool"))
            return OpenSQLConnectInfo.DS_TYPE_POOL;
        if ( type.equalsIgnoreCase("xa"))
           return OpenSQLConnectInfo.DS_TYPE_XA;

        showUsage("Illegal argument for <type>");
        return -1;
    }

    private static String convertList(List list) {

        // Produces for example ["A","B"]; the last comma is replaced by the closing bracket.
        StringBuffer buffer = new StringBuffer().append("[");
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            buffer.append("\"").append(value).append("\",");
        }
        int length = buffer.length();
        buffer.replace(length - 1, length, "]");
        return buffer.toString();
    }

    private static String convertProperties(Properties props) {

        // Produces for example {User:"",Password:""}; the trailing comma becomes the brace.
        StringBuffer buffer = new StringBuffer().append("{");
        Iterator iter = props.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            buffer.append(key).append(":\"").append(value).append("\",");
        }
        int length = buffer.length();
        buffer.replace(length - 1, length, "}");
        return buffer.toString();
    }

    /**
     * Always ends the process with status 1, so callers never continue after it.
     */
    private static void showUsage(String msg) {
        if (msg != null) System.out.println(msg);
        System.out.println("\nUsage:\n");
        System.out.println("OpenSQLConnectInfo classname  <vendor> <type>");
        System.out.println("OpenSQLConnectInfo propnames  <vendor> <type> <classname>");
        System.out.println("OpenSQLConnectInfo propvalues <vendor> <type> <classname>");
        System.out.println("OpenSQLConnectInfo create_ds  <name>   <classname> <sid> <data filename> <key filename> [<propKey>=<propValue>]*");
        System.out.println("OpenSQLConnectInfo create_dr  <name>   <classname> <url> <user> <password> <sid> <data filename> <key filename>\n");
        System.out.println("<vendor> = db2_udb | db2_udb_as400 | db2_udb_os390 | ms_sql_server | oracle | sapdb");
        System.out.println("<type>   = standard | pool | xa");
        System.exit(1);
    }

    private static void execClassName(String[] args) {
        if (args.length != 3) showUsage("Illegal function call syntax");
        int vendor = convertVendor(args[1]);
        int type = convertType(args[2]);
        try {
            System.out.println(getDefaultDataSourceClassName(vendor, type));
        } catch (Exception ex) {
            showUsage(ex.getMessage());
        }
    }

    private static void execPropNames(String[] args) {
        if (args.length != 4) showUsage("Illegal function call syntax");
        int vendor = convertVendor(args[1]);
        int type = convertType(args[2]);
        String className = args[3];
        try {
            List list = getVendorMandatoryDataSourcePropertyNames(vendor, type, className, true);
            System.out.println(convertList(list));
        } catch (Exception ex) {
            showUsage(ex.getMessage());
        }
    }

    private static void execPropValues(String[] args) {
        if (args.length != 4) showUsage("Illegal function call syntax");
        int vendor = convertVendor(args[1]);
        int type = convertType(args[2]);
        String className = args[3];
        try {
            OpenSQLConnectInfo info = new OpenSQLConnectInfo(vendor, type);
            info.setDataSourceClassName(className);
            Properties props = getMandatoryDataSourceProperties(vendor, type, info.getDataSourceClassName(), true);
            System.out.println(convertProperties(props));
        } catch (Exception ex) {
            showUsage(ex.getMessage());
        }
    }

    /**
     * args are function, name, classname, sid, data file and key file, followed by optional
     * key=value pairs from index 6.
     */
    private static void execCreateDataSource(String[] args) {
        if (args.length < 6) showUsage("Illegal function call syntax");
        String name = args[1];
        String className = args[2];
        try {
            // The store SID and file names must be set before bind opens the store.
            setSecStore(args, 3);
            Properties props = new Properties();
            for (int i = 6; i < args.length; i++) {
                String pair = args[i];
                // Splits at the first '=', so values may themselves contain '='. "a=" gives an
                // empty value, which bind then rejects.
                int index = pair.indexOf('=');
                if (index == -1) {
                    System.out.println("Illegal property arguments");
                    System.exit(1);
                }
                String key = pair.substring(0, index);
                String value = pair.substring(index + 1);
                props.setProperty(key, value);
            }
            OpenSQLConnectInfo info = new OpenSQLConnectInfo(name);
            info.setDataSourceClassName(className);
            info.setDataSourceProperties(props);
            info.bind();
            System.out.println("Data source successfully created");
        } catch (Exception ex) {
            showUsage(ex.getMessage());
        }
    }

    private static void execCreateDriver(String[] args) {
        // Exactly nine args: function, name, classname, url, user, password, sid, data file and
        // key file.
        if (args.length != 9) showUsage("Illegal function call syntax");
        String name = args[1];
        String className = args[2];
        String url = args[3];
        String user = args[4];
        String password = args[5];
        try {
            setSecStore(args, 6);
            OpenSQLConnectInfo info = new OpenSQLConnectInfo(className, url, user, password);
            info.setDataSourceName(name);
            info.bind();
            System.out.println("Driver successfully created");
        } catch (Exception ex) {
            showUsage(ex.getMessage());
        }
    }

    /**
     * Reads three consecutive args: the SID, the data file name and the key file name.
     */
    private static void setSecStore(String[] args, int idx) throws SecStoreFSException {
        SecStoreFS.setSID(args[idx]);
        SecStoreFS.setDefaultFilenames(args[idx + 1], args[idx + 2]);
    }

    public static void main(String[] args) {
        if (args.length < 1) showUsage(null);
        String function = args[0];
        if (function.equalsIgnoreCase("classname"))
            execClassName(args);
        else if (function.equalsIgnoreCase("propnames"))
            execPropNames(args);
        else if (function.equalsIgnoreCase("propvalues"))
            execPropValues(args);
        else if (function.equalsIgnoreCase("create_ds"))
            execCreateDataSource(args);
        else if (function.equalsIgnoreCase("create_dr"))
            execCreateDriver(args);
        else
            showUsage("Illegal function " + function);
        // Exit status 0 is reached only when the chosen function returned without calling
        // showUsage.
        System.exit(0);
    }

    /**
     * For internal use only, called from <clinit>
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
