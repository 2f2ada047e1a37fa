package com.sap.sql.services;

import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzer;
import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.statistics.request.DatabaseStatisticsRequestManager;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class represents the interface of the Open SQL server API. See the service methods for more
 * details.
 */
public class OpenSQLServices extends OpenSQLPublicServices {

  /**
   * Separate from the field in the superclass; public services inherited from
   * OpenSQLPublicServices still use that field.
   */
  private static OpenSQLServicesSpi impl;

  static {
    // Always true when this static block runs, so a fallback proxy is always installed until setup
    // is called.
    if ( impl == null ) {
      InvocationHandler handler = new InvocationHandler() {
        // Every call made before setup fails with IllegalStateException instead of a
        // NullPointerException.
        public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
          throw new IllegalStateException( "Open SQL services not initialized!" );
        }
      };
      impl = (OpenSQLServicesSpi) Proxy.newProxyInstance(
          OpenSQLServices.class.getClassLoader(), new Class[] { OpenSQLServicesSpi.class },
          handler );
    }
  }

  /**
   * Protected so the setup code can extend this class and call setup.
   */
  protected OpenSQLServices() {
    super();
  }

  /**
   * *******************************************************
   * *******************************************************
   * *************** Basic technical services ***************
   * *******************************************************
   * *******************************************************
   */

  public static String getConnectionID( Connection connection ) throws SQLException {

    return impl.getConnectionID( connection );
  }

  public static String getSessionID( Connection connection ) throws SQLException {

    return impl.getSessionID( connection );
  }

  /**
   * Invalidates the buffered metadata of a table.
   *
   * @throws SQLException
   *           Common SQLException
   */

  public static void invalidateTable( Connection connection, String tableName ) throws
      SQLException {

    impl.invalidateTable( connection, tableName );
  }

  /**
   * Forces reloading of the catalog buffer entries for the database of the given connection.
   * @param connection a connection to the database of which the catalog entries shall be invalidated
   * @throws SQLException on error
   */
  public static void resetCatalogBuffer( Connection connection ) throws SQLException {

    impl.resetCatalogBuffer( connection );
  }

  /**
   * *******************************************************
   * *******************************************************
   * ********** SQL Utilities on Abstracted Level **********
   * *******************************************************
   * *******************************************************
   */

  /**
   * Returns true, if the given string is a SQL keyword.
   *
   * @param kw
   *          The keyword in question
   *
   * @return the result
   */
  public static boolean isSQLKeyword( String kw ) {

    return impl.isSQLKeyword( kw );
  }

  /**
   * *******************************************************
   * *******************************************************
   * ************* Database Information *******************
   * *******************************************************
   * *******************************************************
   */

  /**
   * This method returns a DatabaseInformation object for the datasource given as parameter.
   * The information holds information like productName, productVersion, databasename, etc.
   *
   * @param dataSourceName
   *          the datasource name
   *
   * @return the DatabaseInformation object
   */
  public static DatabaseInformation getDatabaseInformation( String dataSourceName ) {

    return impl.getDatabaseInformation( dataSourceName );
  }

  /**
   * This method returns a DatabaseInformation object for the connection given as parameter.
   *
   * @param connection
   *          the connection to the database
   *
   * @return the DatabaseInformation object
   *
   * @throws SQLException
   */
  public static DatabaseInformation getDatabaseInformation( Connection connection ) throws
                                                                             SQLException {

    return impl.getDatabaseInformation( connection );
  }

  /**
   * *******************************************************
   * *******************************************************
   * ******************* Buffer Monitor ********************
   * *******************************************************
   * *******************************************************
   */

  /**
   * Returns the monitor of the metadata buffer used by the driver.
   *
   * @return The buffer monitor object.
   */
  public static BufferMonitor getBufferMonitor() {

    return impl.getBufferMonitor();
  }

  /**
   * Returns the monitor of the catalog buffer.
   *
   * @return The catalog buffer monitor object.
   */
  public static CatalogBufferMonitor getCatalogBufferMonitor() {

    return impl.getCatalogBufferMonitor();
  }

  /**
   * *******************************************************
   * *******************************************************
   * ******************** Connections **********************
   * *******************************************************
   * *******************************************************
   */

  /**
   * Returns the monitor of the open connections.
   *
   * @return ConnectionMonitor
   */
  public static ConnectionMonitor getConnectionMonitor() {

    return impl.getConnectionMonitor();
  }

  /**
   * *******************************************************
   * *******************************************************
   * ******************** Table Statistics *****************
   * *******************************************************
   * *******************************************************
   */

  public static TableStatisticsMonitor getTableStatisticsMonitor() {

    return impl.getTableStatisticsMonitor();
  }

  /**
   * *******************************************************
   * *******************************************************
   * *************** Statement Analyzer ********************
   * *******************************************************
   * *******************************************************
   */

  public static StatementAnalyzer createStatementAnalyzer() {

    return impl.createStatementAnalyzer();
  }

  /**
   * *******************************************************
   * *******************************************************
   * *************** Create View Analyzer ******************
   * *******************************************************
   * *******************************************************
   */

  public static CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(
      CommonConnection connection ) throws SQLException {

    return impl.getCreateViewStatementAnalyzer( connection );
  }

  public static CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(
      CatalogReader catalogReader ) {

    return impl.getCreateViewStatementAnalyzer( catalogReader );
  }

  /**
   * *******************************************************
   * *******************************************************
   * *************** SQLException Analyzer *****************
   * *******************************************************
   * *******************************************************
   */

  public static boolean objectExistsSQLError( Connection connection, SQLException exception ) throws
                                                                                            SQLException {

    return impl.objectExistsSQLError( connection, exception );
  }

  public static boolean objectUnknownSQLError( Connection connection, SQLException exception ) throws
                                                                                             SQLException {

    return impl.objectUnknownSQLError( connection, exception );
  }

  /**
   * Overload for CommonConnection; it delegates to this class's impl, not the inherited one.
   */
  public static CatalogReader getCatalogReader( CommonConnection connection ) throws
                                                                             SQLException {

    return impl.getCatalogReader( connection );
  }

  public static PublicStatementAnalyzer getStatementAnalyzer( CommonConnection connection ) throws
                                                                                            SQLException {

    return impl.getStatementAnalyzer( connection );
  }

  /**
   * Same as the Connection version in the superclass, but it delegates to this class's impl.
   */
  public static Object getSqljConnectionContext( CommonConnection common, Object stmt ) throws
                                                                                      SQLException {

    return impl.getSqljConnectionContext( common, stmt );
  }

  /**
   * Gives access to the DatabaseStatisticsRequestManager object.
   *
   * @return The DatabaseStatisticsRequestManager object.
   */
  public static DatabaseStatisticsRequestManager getDatabaseStatisticsRequestManager() {

    return impl.getDatabaseStatisticsRequestManager();
  }

  /**
   * *******************************************************
   * *******************************************************
   * *********************** Setup *************************
   * *******************************************************
   * *******************************************************
   */

  protected static void setup( OpenSQLServicesSpi spi ) {
    // Only sets this class's implementation; the superclass implementation is set separately
    // through its own setup.
    impl = spi;
  }

}
