package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.NativeConnectionFactory;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver that wraps native connections into direct connections.
 */
public class DirectDriver implements Driver {

	/**
	 * Any failure to find the class becomes a NoClassDefFoundError, an Error rather than an
	 * exception.
	 */
	static  java.lang.Class loadClass(java.lang.String className) {
		try {
		  return java.lang.Class.forName( className );
		} catch (java.lang.ClassNotFoundException e) {
		  throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	static Class directDriverClass;

    
    // register the DirectDriver at the DriverManager 
    static {
        try {
            DriverManager.registerDriver( new DirectDriver( ) );
        }
        catch (SQLException ex) {
            // A failed registration is only logged; class initialisation still completes.
            Syslog.logSQLException(
                                    directDriverClass == null
                                            ? ( directDriverClass = loadClass("com.sap.sql.jdbc.direct.DirectDriver") )
                                            : directDriverClass,
                                    ex );
        }
    }

    /** connect to a database */
    public Connection connect (String url, Properties info)
    throws SQLException {
        Connection nativeConnection = NativeConnectionFactory.createNativeConnection(url, info);
        // No properties are passed, so the data source name falls back to the host, database and
        // schema ID.
        return DirectConnectionFactory.createDirectPooledConnection( nativeConnection, null ).getConnection();
    }
    
    /** check if the url is supported by this driver */
    public boolean acceptsURL (String url) 
        throws SQLException {
        // A null url throws NullPointerException rather than returning false.
        return url.startsWith("jdbc:sap:");
    }
    
    /** get the PropertyInfo - currently not implemented - returns null */
    public DriverPropertyInfo[] getPropertyInfo (String url, Properties info) 
        throws SQLException {
        return null;
    }

    /** major version */
    public int getMajorVersion() {
        return 1;
    }
    
    /** minor version */
    public int getMinorVersion() {
        return 0;
    }
    
    /** JDBC compliance mode */
    public boolean jdbcCompliant() {
        return true;
    }


    /** not supported: the driver logs through the Open SQL log */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("getParentLogger()");
    }
}
