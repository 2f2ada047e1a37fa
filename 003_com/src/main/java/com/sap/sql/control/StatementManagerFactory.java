package com.sap.sql.control;

import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.tablebuffer.BufferManagerFactory;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Factory which creates the statement manager instance.
 * 
 *
 */
public class StatementManagerFactory {
	/**
	 * Location for traces.
	 */
	private static final Location TRACE = Location.getLocation(StatementManagerFactory.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /** 
     * the SPI implementation 
     */
    private static StatementManagerFactorySpi instance = null;
    
    /**
     * Private constructor.
     */
    private StatementManagerFactory() {}

    /**
     * Create the statement manager.
     * 
     * @param commonPoolConn
     *            common pooled connection
     * @param nativeConn
     *            the native database connection
     * @return a statement manager
     * @throws SQLException
     *             in case of an error
     */
    public static synchronized StatementManager createStatementManager(CommonPooledConnection commonPoolConn, Connection nativeConn) throws SQLException {
        // The SPI instance is resolved lazily on first use, so the first pooled connection passed
        // in decides which implementation every later caller shares.
        return getInstance(commonPoolConn).createStatementManager(commonPoolConn, nativeConn);
    }
    
    /**
     * Release the manager instance.
     * 
     * @param commonPoolConn common pooled connection
     */
    public static synchronized void releaseStatementManager(CommonPooledConnection commonPoolConn) {
        // Release goes to the same shared SPI instance that created the manager, so create and
        // release always reach one implementation.
        getInstance(commonPoolConn).releaseStatementManager(commonPoolConn);
    }
    
    /**
     * Obtains an instance of the SPI StatementManagerFactory implementation.
     * 
     * @return An instance of the SPI implementation.
     */
   private static synchronized StatementManagerFactorySpi getInstance(CommonPooledConnection commonPoolConn) {
        // The methods calling this are synchronized on the class as well, so the null check and
        // assignment cannot race and only one SPI instance is ever stored.
        if (instance == null) {
            String className = null;
            commonPoolConn.getProperties();
            // The buffer manager factory is the SPI implementation used for every connection; the
            // connection's properties do not alter which instance is chosen.
            instance = BufferManagerFactory.getInstance();
        }
        return instance;
    }
}
