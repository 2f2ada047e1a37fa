package com.sap.sql.services;

import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzer;
import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.statistics.request.DatabaseStatisticsRequestManager;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Service Provider Interface (SPI) of the OpenSQLServices class.<br>
 * The OpenSQLServices class delegates the calls to this Service Provider Interface (SPI).<p>
 * This interface is NOT part of the public API!
 */
public interface OpenSQLServicesSpi extends OpenSQLPublicServicesSpi
{
    /**
     * Create a unique connection ID for the passed native connection.<br>
     * The method is used by the Monitor facilities to group monitoring data, which belongs to the same connection.
     * @param con native JDBC connection
     * @return unique connection ID 
     * @throws SQLException
     */
    public String getConnectionID(Connection con) throws SQLException;

    /**
     * Create a unique session ID for the passed native connection.<br>
     * The method is used by the Monitor facilities to group monitoring data, which belongs to the same session.
     * @param con native JDBC connection
     * @return unique session ID 
     * @throws SQLException
     */
    public String getSessionID(Connection con) throws SQLException;

    /**
     * Invalidate a table in the catalog buffer and in the statement cache.
     * @param con JDBC connection
     * @param tableName name of the table to be invalidated
     */
    void invalidateTable(Connection con, String tableName) throws SQLException;

    /**
     * Invalidate all tables from the catalog buffer and statement cache
     * belonging to the database which corresponds to passed connection.
     * @param con JDBC connection
     */
    void resetCatalogBuffer(Connection con) throws SQLException;

    /**
     * Determines whether the passed string is a SQL keyword of the currently installed database.
     *
     * @param str string to be checked
     * @return true, if the passed string names as a SQL keyword
     */
    boolean isSQLKeyword(String str);

    /**
     * Get information about the database with the identifier passed as input parameter.
     * In contrast to the method {@link #getDatabaseInformation(Connection)} the information
     * is available also after closing the connection to the database.
     * @param databaseID identifier of the database
     * @return database information   
     */
    DatabaseInformation getDatabaseInformation(String databaseID);

    /**
     * Get information about the database of the specified connection.
     * @param con connection
     * @return database information
     */
    DatabaseInformation getDatabaseInformation(Connection con) throws SQLException;

    /**
     * Get the buffer monitor for OpenSQL Resource
     * 
     * @return Buffer monitor instance
     */
    BufferMonitor getBufferMonitor();

    /**
     * Get the catalog buffer monitor for OpenSQL Resource
     * 
     * @return Catalog buffer monitor instance
     */
    CatalogBufferMonitor getCatalogBufferMonitor();
    
    /**
     * Get the Connection Monitor instance
     * @return Connection Monitor instance
     */
    public ConnectionMonitor getConnectionMonitor();

    /**
     * Get the statistics monitor instance
     * @return Statistics monitor instance
     */
    TableStatisticsMonitor getTableStatisticsMonitor();
    
    /**
     * Get the statement analyzer
     * @return Statement Analyzer
     */
    StatementAnalyzer createStatementAnalyzer();
    
    /**
     * Get a view statement analyzer for the specified connection
     * @param conn A OpenSQLConnection instance
     * @return View Statement Analyzer instance
     * @throws SQLException
     */
    CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CommonConnection conn) 
    	throws SQLException;
    
    /**
     * Get a view statement analyzer for the specified connection
     * @param catReader A CatalogReader instance
     * @return View Statement Analyzer instance
     */
    CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CatalogReader catReader);

    /**
      * Indicates whether the SQLException has an error code that indicates: object exists
      *
      * @param con the SQL connection
      *
      * @param se the SQLException
      *
      * @return true if object exist error occured, otherwise false
      */
    public boolean objectExistsSQLError(Connection con, SQLException se)
        throws SQLException;
    
    /**
      * Indicates whether the SQLException has an error code that indicates: object unknown
      *
      * @param con the SQL connection
      *
      * @param se the SQLException
      *
      * @return true if unkown object error occured, otherwise false
      */
    public boolean objectUnknownSQLError(Connection con, SQLException se)
        throws SQLException;

    /**
     * Returns the manager that handles database statistics requests. The interface fixes no rule
     * on whether calls share one instance, so callers should not rely on identity between calls.
     */
    DatabaseStatisticsRequestManager getDatabaseStatisticsRequestManager();
}
