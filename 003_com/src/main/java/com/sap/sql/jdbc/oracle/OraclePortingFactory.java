/*
 * Checks whether a connection comes from an acceptable Oracle thin JDBC driver and creates the
 * matching version-specific connection wrapper, porting services and exception analyzer.
 * isJdbcDriverSupported gathers the SAP Instant Client version and patch inventory by reflection,
 * plus the driver jar, package, URL and version, records a reason for each failed check, and
 * writes a one-time diagnostic summary. The three create methods all choose their class from the
 * driver major version alone, using the same mapping, so the objects built for one connection
 * belong to the same Oracle generation.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Factory to create Oracle specific objects.
 */
public class OraclePortingFactory implements DbPortingFactory {

    private static final Category CATEGORY = Category.SYS_DATABASE;
    private static final Location LOCATION = Location.getLocation(OraclePortingFactory.class);

    /**
     * Shared by all instances; it is set after the first summary is written, and it also gates the
     * reflective Instant Client queries, so later calls skip both and only repeat the checks.
     */
    private static boolean hasInfoDumped = false;
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sap.sql.jdbc.basic.DbPortingFactory#isJdbcDriverSupported
     * (java.sql.Connection)
     */
    public boolean isJdbcDriverSupported(Connection connection)
        throws SQLException
    {
        boolean supported = true;
        ArrayList unsupportReasons = new ArrayList();
        String sapICV = null;
        ArrayList sapICInv = new ArrayList();

        // try to get SAP IC details
        try {
            // Loaded through the connection's own class loader and outside the hasInfoDumped
            // guard, so a missing Instant Client class marks the driver unsupported on every call,
            // not just the first.
            Class<?> clazz =
                connection.getClass().getClassLoader().loadClass("oracle.jdbc.driver.OracleSAPInstantClientInfo");
            if (!hasInfoDumped) {
                Method m_getPatchsetVersion = clazz.getDeclaredMethod("getPatchsetVersion");
                Method m_getInstantClientVersion = clazz.getDeclaredMethod("getInstantClientVersion");
                Method m_getInstantClientFlavor = clazz.getDeclaredMethod("getInstantClientFlavor");
                Method m_getLsInventory = clazz.getDeclaredMethod("getLsInventory");
                String sapICPSV = (String)m_getPatchsetVersion.invoke(null);
                String sapICICV = (String)m_getInstantClientVersion.invoke(null);
                String sapICIFlv = (String)m_getInstantClientFlavor.invoke(null);
                String[] sapICILs = (String[])m_getLsInventory.invoke(null);
                // With patchset P and version I, a flavor of vanilla gives PVI, and any other
                // flavor F gives PVI (F).
                if (sapICIFlv != null && sapICIFlv.equals("vanilla"))
                    sapICV = sapICPSV+"V"+sapICICV;
                else
                    sapICV = sapICPSV+"V"+sapICICV+" ("+sapICIFlv+")";
                Pattern pptrn1 = Pattern.compile("Patch\\s+(\\d+)");
                Pattern pptrn2 = Pattern.compile("Patch description:\\s+\"(.*)\"$");
                // Each line starting with Patch followed by digits adds those digits; a later
                // Patch description line whose quoted text reaches the end of the line appends
                // that text in parentheses to the last entry. A description line seen before any
                // Patch line would use index -1 and end in the generic catch below.
                for (int i=0; i<sapICILs.length; i++) {
                    String line = sapICILs[i];
                    Matcher m1 = pptrn1.matcher(line);
                    if (m1.lookingAt())
                        sapICInv.add(m1.group(1));
                    Matcher m2 = pptrn2.matcher(line);
                    if (m2.lookingAt())
                        sapICInv.set(sapICInv.size()-1,
                                     sapICInv.get(sapICInv.size()-1)+" "+
                                     "("+m2.group(1)+")");
                }
            }
        }
        catch (ClassNotFoundException e) {
            // Only a missing class makes the driver unsupported; other reflection failures below
            // are just logged and leave the verdict unchanged.
            sapICV = "<not available>";
            sapICInv.add("<not available>");
            Syslog.logThrowable(connection, e);
            supported = false;
            unsupportReasons.add("JDBC driver not from SAP Instant Client (see SAP Note 915079)");
        }
        catch (Exception e) {
            sapICV = "<not available>";
            sapICInv.add("<not available>");
            Syslog.logThrowable(connection, e);
        }
        
        
        // try to get jar which contains JDBC driver
        String driverJarURL = null;
        try {
            // A null code source or location surfaces as an exception here and is reported as not
            // available.
            java.security.CodeSource thisCS = connection.getClass().getProtectionDomain().getCodeSource();
            driverJarURL = thisCS.getLocation().toString();
        }
        catch (Exception e) {
            driverJarURL = "<not available>";
            Syslog.logThrowable(connection, e);
        }
       
        // try to get package of JDBC driver class
        String driverPackage = connection.getClass().getPackage().getName();
        if (!driverPackage.startsWith("oracle.jdbc")) {
            supported = false;
            unsupportReasons.add("JDBC driver package does not start with \"oracle.jdbc\"");
        }
                
        DatabaseMetaData metaData = connection.getMetaData();
        
        // try to get URL of JDBC driver
        String driverURL = metaData.getURL();
        if (!driverURL.startsWith("jdbc:oracle:thin")) {
            supported = false;
            unsupportReasons.add("JDBC driver URL does not start with \"jdbc:oracle:thin\"");
        }
        
        // check versions of JDBC driver
        int driverMajor = metaData.getDriverMajorVersion();
        int driverMinor = metaData.getDriverMinorVersion();
        String driverVersion = metaData.getDriverVersion();
        if (!((driverMajor > 12)   ||
              (driverMajor == 12)  ||
              (driverMajor == 11 && driverMinor == 2) ||
              (driverMajor == 10 && driverMinor == 2 &&
               !driverVersion.startsWith("10.2.0.1"))))
        {
            supported = false;
            unsupportReasons.add("JDBC driver version not supported");
        }

        // override "notsupported" verdict by user?
        if (System.getProperty("com.sap.sql.jdbc.oracle.noDriverCheck") != null &&
            System.getProperty("com.sap.sql.jdbc.oracle.noDriverCheck").equals("true"))
        {
            supported = true;
            if (unsupportReasons.size() > 0)
                unsupportReasons.add("but continuing since overriden by system property");
        }
        
        // dump driver versions out to traces/sys logs
        if (!hasInfoDumped) {
            // Falls back to a newline when the separator property is absent.
            String nl = System.getProperty("line.separator");
            if (nl == null)
                nl = "\n";
            StringBuffer info = new StringBuffer();
            info.append("\tSAP IC version:        "+sapICV+nl);
            info.append("\tSAP IC inventory:"+nl);
            Iterator iter = sapICInv.iterator();
            while (iter.hasNext())
                info.append("\t\t"+iter.next()+nl);
            info.append("\tJDBC driver jar URL:   "+driverJarURL+nl);
            info.append("\tJDBC driver package:   "+driverPackage+nl);
            info.append("\tJDBC driver URL:       "+driverURL+nl); 
            info.append("\tJDBC driver major:     "+driverMajor+nl);
            info.append("\tJDBC driver minor:     "+driverMinor+nl);
            info.append("\tJDBC driver version:   "+driverVersion+nl);
            // Shows the outcome of the checks, not the returned value, which the system property
            // may have turned to true.
            info.append("\tJDBC driver supported: "+(unsupportReasons.size() == 0)+nl);
            iter = unsupportReasons.iterator();
            while (iter.hasNext())
                info.append("\t\t("+iter.next()+")"+nl);
            CATEGORY.infoT(LOCATION, info.toString());
            hasInfoDumped = true;
        }

        return supported;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.sql.jdbc.basic.DbPortingFactory#createPortedConnection(
     * java.sql.Connection)
     */
    public Connection createPortedConnection(Connection conn)
        throws SQLException
    {
        // Major 10, 11 and 12 map to the versioned wrappers, anything above 12 to the generic one,
        // and anything below 10 ends in an SQLException.
        DatabaseMetaData metaData = conn.getMetaData();
        if (metaData.getDriverMajorVersion() == 10) {
            return new Oracle10gConnection(conn) ;
        } else if (metaData.getDriverMajorVersion() == 11) {
            return new Oracle11gConnection(conn) ;

        } else if (metaData.getDriverMajorVersion() == 12) {
            return new Oracle12cConnection(conn);
        } else if (metaData.getDriverMajorVersion() > 12) {
            return new OracleGenericConnection(conn);
        } else {
            throw new SQLException("Unsupported Oracle JDBC driver version");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.sql.jdbc.basic.DbPortingFactory#createDbPortingServices
     * (java.sql.Connection)
     */
    public BasicDbPortingServices createDbPortingServices(Connection conn)
        throws SQLException
    {
        // Uses the same version mapping as createPortedConnection, so the services match the
        // wrapper created for that connection.
        DatabaseMetaData metaData = conn.getMetaData();
        if (metaData.getDriverMajorVersion() == 10) {
            return new Oracle10gPortingServices(conn) ;
        } else if (metaData.getDriverMajorVersion() == 11) {
            return new Oracle11gPortingServices(conn) ;

        } else if (metaData.getDriverMajorVersion() == 12) {
            return new Oracle12cPortingServices(conn);
        } else if (metaData.getDriverMajorVersion() > 12) {
            return new OracleGenericPortingServices(conn);
        } else {
            throw new SQLException("Unsupported Oracle JDBC driver version");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.sql.jdbc.basic.DbPortingFactory#createSQLExceptionAnalyzer
     * (java.sql.Connection)
     */
    public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection conn)
        throws SQLException
    {
        // Same mapping again; versions above 12 get OracleGenericSQLExceptionAnalyzer, which
        // classifies errors by Oracle error code and SQL state.
        DatabaseMetaData metaData = conn.getMetaData();
        if (metaData.getDriverMajorVersion() == 10) {
            return new Oracle10gSQLExceptionAnalyzer(conn) ;
        } else if (metaData.getDriverMajorVersion() == 11) {
            return new Oracle11gSQLExceptionAnalyzer(conn) ;

        } else if (metaData.getDriverMajorVersion() == 12) {
            return new Oracle12cSQLExceptionAnalyzer(conn);
        } else if (metaData.getDriverMajorVersion() > 12) {
            return new OracleGenericSQLExceptionAnalyzer(conn);
        } else {
            throw new SQLException("Unsupported Oracle JDBC driver version");
        }
    }
}
