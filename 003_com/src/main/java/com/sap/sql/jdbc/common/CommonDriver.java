package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.NativeConnectionFactory;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver that accepts "jdbc:sap:" URLs, opens a native connection and wraps it in a common
 * connection.
 */
public class CommonDriver implements java.sql.Driver {
    static final String NAME = "Open SQL";

    static final int MAJOR_VERSION = 6;

    static final int MINOR_VERSION = 30;

    static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION;

    private static final Location trace;

    static Class commonDriverClass;

    static {
        // Starts the layer (SQL trace, services): the static block of OpenSQLPublicServices runs
        // the setup, as DataSourceManager's constructor does for data sources.
        classForName("com.sap.sql.services.OpenSQLPublicServices");
        try {
            DriverManager.registerDriver(new CommonDriver());
        } catch (SQLException ex) {
            Syslog.logSQLException(commonDriverClass != null ? commonDriverClass : (commonDriverClass = classForName("com.sap.sql.jdbc.common.CommonDriver")), ex);
        } // end of try-catch
        // The trace location is set after registration, so it is still null while the constructor
        // and the catch block above run.
        trace = Location.getLocation(commonDriverClass != null ? commonDriverClass : (commonDriverClass = classForName("com.sap.sql.jdbc.common.CommonDriver")));
    }

    /**
     * Attempt to make a database connection to the given URL.
     * 
     * @param url The URL connection string
     * @param prop The connection properties
     * @return A Connection object to the given URL
     * @exception SQLException If cannot connect to the URL
     */
    public Connection connect(String url, Properties prop) throws java.sql.SQLException {
        trace.entering("connect(String,Properties)");
        try {
            Connection nativeConnection = NativeConnectionFactory.createNativeConnection(url, prop);
            // The native connection is passed with a null second argument; any SQLException from
            // either factory reaches the caller after the exit trace.
            Connection con = CommonConnectionFactory.createCommonConnection(nativeConnection, null);
            return con;
        } finally {
            trace.exiting();
        }
    }

    /**
     * Returns true if it knows that it can support the driver to connect to the given URL.
     * 
     * @param url The connection string
     * @return true if this driver can connect to this URL
     */
    public boolean acceptsURL(String url) throws java.sql.SQLException {
        // Throws NullPointerException for a null url instead of returning false.
        return (url.startsWith("jdbc:sap:"));
    }

    /**
     * Always throws UnsupportedOperationException, so the null return is never reached.
     */
    public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, Properties prop) throws java.sql.SQLException {
        throwUnsupported("getPropertyInfo()");
        return null;
    }

    /**
     * Get the driver's major version number.
     * 
     * @return This driver's major version number
     */
    public int getMajorVersion() {
        return MAJOR_VERSION;
    }

    /**
     * Get the driver's minor version number.
     * 
     * @return This driver's minor version number
     */
    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Report whether this is a JDBC Compliant driver.
     * 
     * @return false, this driver is not a JDBC Compliant driver
     */
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * Not supported: the driver logs through the Open SQL log.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("Method getParentLogger() not supported by Common JDBC");
    }

    private static void throwUnsupported(String api) {
        throw new UnsupportedOperationException("Method " + api + " not supported by Common JDBC");
    }

    /**
     * Turns a missing class into NoClassDefFoundError so it can be called from static initializers
     * without a checked exception.
     */
    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
