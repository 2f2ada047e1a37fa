package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzerPublic;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * This class represents the interface of the Open SQL server API. See the service methods for more
 * details.
 */
public class OpenSQLPublicServices {

  /**
   * These values duplicate the ones in DatabaseInformation and must stay equal to them; VENDOR_HDB
   * is not repeated here.
   */
  public static final int VENDOR_UNKNOWN = -1;
  public static final int VENDOR_DB2_UDB = 0;
  public static final int VENDOR_DB2_UDB_AS400 = 1;
  public static final int VENDOR_DB2_UDB_OS390 = 2;
  public static final int VENDOR_INFORMIX = 3;
  public static final int VENDOR_MS_SQL_SERVER = 4;
  public static final int VENDOR_MYSQL = 7;
  public static final int VENDOR_SYBASE = 10;
  public static final int VENDOR_ORACLE = 5;
  public static final int VENDOR_SAPDB = 6;

  /**
   * Possible results of getSQLType.
   */
  public static final int SQL_TYPE_OPEN_SQL = 1;
  public static final int SQL_TYPE_NATIVE_SQL = 2;
  public static final int SQL_TYPE_VENDOR_SQL = 3;

  /**
   * Holds the implementation installed through setup; every static service call delegates to it.
   */
  private static OpenSQLPublicServicesSpi impl;

  static {
    try {
      // Setup is loaded by name through reflection, so this class does not depend on the setup
      // classes at compile time.
      Class clazz = Class.forName("com.sap.sql.setup.SetupManager");
      Method method = clazz.getMethod("setupAll");
      method.invoke(null);
    } catch (VirtualMachineError vme) {
      throw vme;
    } catch (ThreadDeath td) {
      throw td;
    } catch (Throwable t) {
      // setup failed: every service call reports the missing initialization
      InvocationHandler handler = new InvocationHandler() {

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
          throw new IllegalStateException("Open SQL services not initialized!");
        }
      };
      // The proxy only stays in place until a later call to setup replaces it.
      impl = (OpenSQLPublicServicesSpi) Proxy.newProxyInstance(
          OpenSQLPublicServices.class.getClassLoader(), new Class[] { OpenSQLPublicServicesSpi.class },
          handler);
    }
  }

  /**
   * Protected so that OpenSQLServices can extend this class.
   */
  protected OpenSQLPublicServices() {
    super();
  }

  /**
   * Retrieves the UTC time of the database backend.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @return a UTC Timestamp
   *
   * @throws SQLException
   */
  public static Timestamp getUTCTimestamp( Connection connection ) throws SQLException {

    return impl.getUTCTimestamp( connection );
  }

  /**
   * Retrieves a DictionaryReader instance. The DictionaryReader could
   * be used to read the catalog data used by the open sql driver, e.g. the column
   * definition for a particular table.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @return a dictionary reader
   *
   * @throws SQLException
   */
  public static DictionaryReader getDictionaryReader( Connection connection ) throws SQLException {

    return impl.getDictionaryReader( connection );
  }

  /**
   * Determines the SQL type. The type can be OPEN_SQL, NATIVE_SQL or VENDOR_SQL.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @return the sql type
   *
   * @throws SQLException
   */
  public static int getSQLType( Connection connection ) throws SQLException {

    return impl.getSQLType( connection );
  }

  /**
   * Retrieves the native database metadata for the given connection.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @return the native meta data
   *
   * @throws SQLException
   */
  public static DatabaseMetaData getNativeMetaData( Connection connection ) throws SQLException {

    return impl.getNativeMetaData( connection );
  }

  /**
   * Opens a NativeStatement. There is no SQL Statement string given at
   * creation time.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @return the native statement
   *
   * @throws SQLException
   */
  public static Statement createNativeStatement( Connection connection ) throws SQLException {

    return impl.createNativeStatement( connection );
  }

  /**
   * Opens a NativeStatement. There is no SQL Statement string given at
   * creation time.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @param resultSetType
   *          See java.sql.Statement
   *
   * @param resultSetConcurrency
   *          See java.sql.Statement
   *
   * @return an instance of JDBC Statement
   *
   * @throws SQLException
   */
  public static Statement createNativeStatement( Connection connection, int resultSetType,
                                               int resultSetConcurrency ) throws
                                                                          SQLException {

    return impl.createNativeStatement( connection, resultSetType, resultSetConcurrency );
  }

  /**
   * Opens a PreparedNativeStatement for the given native SQL statement string.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @param sql
   *          An SQL statement string
   *
   * @return an instance of JDBC PreparedStatement
   *
   * @throws SQLException
   */
  public static PreparedStatement prepareNativeStatement( Connection connection,
                                                                        String sql ) throws
                                                                                     SQLException {

    return impl.prepareNativeStatement( connection, sql );
  }

  /**
   * Opens a PreparedNativeStatement for the given native SQL statement string.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @param sql
   *          An SQL statement string
   *
   * @param resultSetType
   *          See java.sql.PreparedStatement
   *
   * @param resultSetConcurrency
   *          See java.sql.PreparedStatement
   *
   * @return The statement object
   *
   * @throws SQLException
   */
  public static PreparedStatement prepareNativeStatement( Connection connection, String sql,
                                                          int resultSetType,
                                                          int resultSetConcurrency ) throws
                                                                                     SQLException {

    return impl.prepareNativeStatement( connection, sql, resultSetType, resultSetConcurrency );
  }

  /**
   * Opens a native CallableStatement for the given native SQL statement string.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @param sql
   *          An SQL statement string
   *
   * @return an instance of JDBC CallableStatement
   *
   * @throws SQLException
   */
  public static CallableStatement prepareNativeCall( Connection connection, String sql ) throws
                                                                                         SQLException {

    return impl.prepareNativeCall( connection, sql );
  }

  /**
   * Opens a native CallableStatement for the given native SQL statement string.
   *
   * @param connection
   *          An open sql connection corresponding to the request
   *
   * @param sql
   *          An SQL statement string
   *
   * @param resultSetType
   *          See java.sql.CallableStatement
   *
   * @param resultSetConcurrency
   *          See java.sql.CallableStatement
   *
   * @return an instance of JDBC CallableStatement
   *
   * @throws SQLException
   */
  public static CallableStatement prepareNativeCall( Connection connection, String sql,
                                                     int resultSetType,
                                                     int resultSetConcurrency ) throws
                                                                                SQLException {

    return impl.prepareNativeCall( connection, sql, resultSetType, resultSetConcurrency );
  }

  public static int getVendorID( String productName ) {

    return impl.getVendorID( productName );
  }

  public static int getVendorID( Connection connection ) {

    return impl.getVendorID( connection );
  }

  public static String getVendorName( int vendorID ) {

    return impl.getVendorName( vendorID );
  }

  public static String getVendorName( Connection connection ) {

    return impl.getVendorName( connection );
  }

  public static String[] getVendorNames() {

    return impl.getVendorNames();
  }

  public static String getVendorTitle( int vendorID ) {

    return impl.getVendorTitle( vendorID );
  }

  public static boolean isTransientSQLError( Connection connection, SQLException exception ) throws
                                                                                              SQLException {

    return impl.isTransientSQLError( connection, exception );
  }

  public static CatalogReader getCatalogReader( Connection connection ) throws SQLException {

    return impl.getCatalogReader( connection );
  }

  public static PublicStatementAnalyzer getStatementAnalyzer( Connection connection ) throws
                                                                                      SQLException {

    return impl.getStatementAnalyzer( connection );
  }

  public static Object getSqljConnectionContext( Connection connection, Object stmt ) throws
                                                                                      SQLException {

    return impl.getSqljConnectionContext( connection, stmt );
  }

  public static Object getRTResultSet( ResultSet resultSet ) {

    return impl.getRTResultSet( resultSet );
  }

  public static void trySettingExecutionContextViaBatch( Object connCtx ) {

    impl.trySettingExecutionContextViaBatch( connCtx );
  }

  /**
   * Replaces the implementation, including the failure proxy installed by the static block.
   */
  protected static void setup( OpenSQLPublicServicesSpi services ) {
    impl = services;
  }

  public static CheckerFactory createCheckerFactory() {

    return impl.createCheckerFactory();
  }

  public static SQLExceptionAnalyzerPublic getSQLExceptionAnalyzer( Connection connection ) throws
                                                                                            SQLException {

    return impl.getSQLExceptionAnalyzer( connection );
  }

  public static long getTableSize( String tableName, Connection conn ) throws SQLException {

    return impl.getTableSize( tableName, conn );
  }

  public static long getLobSize( String tableName, Connection conn ) throws SQLException {

    return impl.getLobSize( tableName, conn );
  }

  public static long getIndexSize( String tableName, Connection conn ) throws SQLException {

    return impl.getIndexSize( tableName, conn );
  }

  public static Boolean isTableCompressed( String tableName, Connection conn ) throws
                                                                               SQLException {

    return impl.isTableCompressed( tableName, conn );
  }

  public static Boolean isLobCompressed( String tableName, Connection conn ) throws
                                                                             SQLException {

    return impl.isLobCompressed( tableName, conn );
  }

  public static Boolean isIndexCompressed( String tableName, Connection conn ) throws
                                                                               SQLException {

    return impl.isIndexCompressed( tableName, conn );
  }

}
