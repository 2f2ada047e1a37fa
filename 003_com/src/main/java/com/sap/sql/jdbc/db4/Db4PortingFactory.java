package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Db4PortingFactory is the central access point to device internal porting layer 
 * objects and switches to the correct driver package 
 * com.ibm.as400.access or com.ibm.db2.jdbc.app.
 */
public class Db4PortingFactory implements DbPortingFactory
{
    private final String DB4_DRIVER_PKG_TOOLBOX = "com.ibm.as400.access";
    private final String DB4_DRIVER_PKG_NATIVE   = "com.ibm.db2.jdbc.app";
    
    // Minimum versions required for DB2 for AS/400
    private static final int[] MIN_VERSION_JDBC_DRIVER_TOOLBOX = {8, 2};
	private static final String MIN_VERSION_JTOPEN = "JTOpen 6.1";

    /**
	 * Returns a boolean value that indicates whether the JDBC driver in use is
	 * supported by the porting layer.
	 * 
	 * @param connection JDBC connection.
	 * @return TRUE if the JDBC driver is supported.
	 * @throws SQLException
	 */
    @Override
    public boolean isJdbcDriverSupported(Connection connection) throws SQLException
    {
        boolean supported = false;
        
        Package pkg = connection.getClass().getPackage();
        // The driver is chosen by the package of the connection's runtime class; any other package
        // is reported as unsupported.
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_TOOLBOX))
        {
        	// Try extract Toolbox version info
        	try
        	{
                // The Toolbox version is read by reflection so that no compile-time link to the
                // Toolbox is needed. If that fails, only a generic banner is printed.
                Class copyright = Class.forName("com.ibm.as400.access.Copyright");
				Field version = copyright.getDeclaredField("version");
				System.out.println("db4: This is '" + version.get(null) + "', JDBC API version " + connection.getMetaData().getJDBCMajorVersion() + "." + connection.getMetaData().getJDBCMinorVersion());				
			}
        	catch(Exception e)
        	{
        		// version info not available
               	System.out.println("db4: This is Toolbox/JTOpen, JDBC API version " + connection.getMetaData().getJDBCMajorVersion() + "." + connection.getMetaData().getJDBCMinorVersion());				
        	}

        	// check Toolbox release     		
        	supported = checkToolboxVersion(connection);
        }
        else if (pkg.getName().trim().equals(DB4_DRIVER_PKG_NATIVE))
        {
	    	System.out.println("db4: This is " 
					 + connection.getMetaData().getDriverName() + " "
					 + connection.getMetaData().getDatabaseProductVersion()
					 + " at level " + connection.getMetaData().getDriverVersion() 
					 + ", "
					 + "JDBC API version "                    
					 + connection.getMetaData().getJDBCMajorVersion() + "."
					 + connection.getMetaData().getJDBCMinorVersion()
				);
	    	
	    	
	    	// The native driver is accepted only when this system property is "true", ignoring
	    	// case.
	    	String allowNative = System.getProperty("com.sap.db4.internal.ntv");
	    	if (allowNative != null && allowNative.equalsIgnoreCase("true"))
	    	{
                supported = true;
	    	}
	    	else
	    	{
	    		System.err.println("db4: Native JDBC driver not supported (com.sap.db4.internal.ntv == \"" + allowNative + "\").");
                supported = false;
	    	}
        }
        // else - unknown / unsupported JDBC driver --> return FALSE
        
        return supported;
    }

    /**
     * Wraps the given Connection with an JDBC porting connection specific to
	 * the JDBC driver in use. The returned connection shares the internal JDBC
	 * connection of the original connection (doesn't open a new physical
	 * connection) and inherits it's transaction context.
	 * 
	 * @param connection
	 * @return the wrapped ported JDBC connection.
	 * @throws SQLException
     *	
     */
    @Override
    public Connection createPortedConnection(Connection connection) throws SQLException
    {
        Package pkg = connection.getClass().getPackage();
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_TOOLBOX))
        {
            return new Db4TbxConnection(connection);
        }
        
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_NATIVE))
        {
            return new Db4NtvConnection(connection);
        }
        
        // The same package test in these create methods must stay in step with
        // isJdbcDriverSupported.
        throw new SQLException("db4: JDBC driver not supported (" + pkg.getName() + ").", "SAP_DB4_DB_ADMINISTRATOR_REQUIRED", -99998);
    }
    
    /**
     * Creates a set of porting services providing access to miscellaneous
	 * information about the underlying database system.
	 * 
	 * @param connection
	 *            The JDBC connection.
	 * @return Returns a set of porting services.
	 * 
	 * @throws SQLException
     */
    @Override
    public BasicDbPortingServices createDbPortingServices(Connection connection) throws SQLException
    {
        Package pkg = connection.getClass().getPackage();
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_TOOLBOX))
        {
        	return new Db4TbxPortingServices(connection);
        }

        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_NATIVE))
        {
        	return new Db4NtvPortingServices(connection);
        }

        throw new SQLException("db4: JDBC driver not supported (" + pkg.getName() + ").", "SAP_DB4_DB_ADMINISTRATOR_REQUIRED", -99998);
    }

    /**
     * Creates an exception analyzer specific to the installed JDBC driver.
	 * 
	 * @param connection
	 *            A JDBC connection.
	 * @return Returns a exception analyzer specific to the JDBC driver in use.
	 * @throws SQLException
	 */
    @Override
	public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection) throws SQLException
    {
        Package pkg = connection.getClass().getPackage();
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_TOOLBOX))
        {
            return new Db4TbxSQLExceptionAnalyzer(connection);
        }
        
        if(pkg.getName().trim().equals(DB4_DRIVER_PKG_NATIVE))
        {
            return new Db4NtvSQLExceptionAnalyzer(connection);
        }
        
        throw new SQLException("db4: JDBC driver not supported (" + pkg.getName() + ").", "SAP_DB4_DB_ADMINISTRATOR_REQUIRED", -99998);
    }
	
	/**
     * Returns TRUE if the driver version from a toolbox connection is sufficient.
     * 
     * @param con The JDBC connection argument
     * @return the boolean value whether the driver version from a toolbox connection is sufficient.
     * @throws SQLException
     */
    private boolean checkToolboxVersion(Connection con) throws SQLException
    {
    	// compare supported version to actual driver version
		int majorDrvVers = con.getMetaData().getDriverMajorVersion();
		// The driver version must be at least 8.2. For example, 8.1 fails, while 8.2 and 9.0 pass.
		int minorDrvVers = con.getMetaData().getDriverMinorVersion();
		boolean isOk = true;

		// compare driver version
		if (majorDrvVers < MIN_VERSION_JDBC_DRIVER_TOOLBOX[0])
		{
			isOk = false;
		}
		else if (majorDrvVers == MIN_VERSION_JDBC_DRIVER_TOOLBOX[0])
		{
			if (minorDrvVers < MIN_VERSION_JDBC_DRIVER_TOOLBOX[1])
			{
				isOk = false;
			}
		}

		if (!isOk)
		{
			// A driver below the minimum is logged but not rejected here; the caller gets false.
			System.err.println("db4: Backlevel Toolbox JDBC Driver. Minimum required driver version: " +
							   MIN_VERSION_JDBC_DRIVER_TOOLBOX[0] + "." +
							   MIN_VERSION_JDBC_DRIVER_TOOLBOX[1] + " (" + MIN_VERSION_JTOPEN +"), found: " +
							   majorDrvVers + "." +
							   minorDrvVers + " (" + con.getClass().getPackage().getImplementationVersion() + ")");
		}

		return isOk;
    }
}
