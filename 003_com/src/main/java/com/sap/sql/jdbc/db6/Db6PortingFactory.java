package com.sap.sql.jdbc.db6;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class provides the porting instances for the DB2 system.
 * These are implementations for connections, resultsets, etc.
 */
public class Db6PortingFactory implements DbPortingFactory {

	/**
     * Determines whether the JDBC driver is supported.
     * @param conn - A connection to th DB2 .
     * @return true, if the connection class is in a "com.ibm.db2.jcc" package.
     */
    public boolean isJdbcDriverSupported(Connection conn) throws SQLException {
		// Matches on the package prefix of the connection's runtime class, so wrapped or pooled
		// connections from other packages are rejected.
		if (!conn.getClass().getPackage().getName().startsWith("com.ibm.db2.jcc")) {
			return false;
		}
		else
			return true;
    } // isJdbcDriverSupported
    
    
    
    /**
     * Returns the database connection
     * @param aConn - A connection to th DB2.
     * @return The DB2 connection.
     */
    public Connection createPortedConnection(Connection aConn) throws SQLException {
       return new Db6Connection(aConn);
    } //-- end createPortedConnection
 

    
    /**
     * Returns information about the database.
     * @param aConn - A connection to th DB2.
     * @return The DB2 porting services.
     */
    public BasicDbPortingServices createDbPortingServices(Connection aConn)
    throws SQLException {
 		return new Db6PortingServices(aConn); 
    } //-- End createDbPortingServices


    /**
     * @param connection - IBM DB2 UDB database connection.
     * @return A new instance of a Db6SQLExceptionAnalyzer object.
     */
    public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection)
	throws SQLException {
		return new Db6SQLExceptionAnalyzer(connection);
	} // createSQLExceptionAnalyzer
    
} //-- End class
