/*
 * Declares the operations that OpenSQLPublicServices forwards one to one: each of its static
 * methods calls the same-named method on the implementation held in its impl field. That field is
 * set through the facade's protected setup method. If the facade's static SetupManager.setupAll
 * call throws anything other than VirtualMachineError or ThreadDeath, a dynamic proxy takes its
 * place, and every call on that proxy throws IllegalStateException. Implementations receive the
 * callers' arguments exactly as passed, with no checks in between.
 */
package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzerPublic;
import com.sap.sql.jdbc.common.PublicStatementAnalyzer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public interface OpenSQLPublicServicesSpi {

  public Timestamp getUTCTimestamp( Connection connection ) throws SQLException;

  public DictionaryReader getDictionaryReader( Connection connection ) throws SQLException;


  /**
   * The facade documents the result as OPEN_SQL, NATIVE_SQL or VENDOR_SQL, which it declares as
   * SQL_TYPE_* constants with values 1, 2 and 3.
   */
  public int getSQLType(  Connection connection  ) throws SQLException;

  public DatabaseMetaData getNativeMetaData( Connection connection ) throws SQLException;

  public Statement createNativeStatement(  Connection connection  ) throws SQLException;


  public Statement createNativeStatement(  Connection connection , int resultSetType,
                                    int resultSetConcurrency  ) throws SQLException;


  public PreparedStatement prepareNativeStatement(  Connection connection , String sql  ) throws
                                                                                                                                                           SQLException;


  public PreparedStatement prepareNativeStatement(  Connection connection , String sql,
                                                 int resultSetType,
                                 int resultSetConcurrency  ) throws SQLException;


  public CallableStatement prepareNativeCall(  Connection connection , String sql  ) throws
                                                                                                                                                         SQLException;


  public CallableStatement prepareNativeCall(  Connection connection , String sql,
                                            int resultSetType,
                                 int resultSetConcurrency  ) throws SQLException;

  /**
   * Callers compare the returned ids against the VENDOR_* constants declared in
   * OpenSQLPublicServices, where VENDOR_UNKNOWN is -1.
   */
  public int getVendorID( String productName );

  public int getVendorID( Connection connection );

  public String getVendorName( int vendorId );

  public String getVendorName( Connection connection );

  public String[] getVendorNames();

  public String getVendorTitle( int vendorId );

  public boolean isTransientSQLError(  Connection connection , SQLException exception  ) throws
                                                                                               SQLException;


  /**
   * The CommonConnection overloads in OpenSQLServices do not reach this interface. They go to a
   * separate OpenSQLServicesSpi instance that has its own setup.
   */
  public CatalogReader getCatalogReader(  Connection connection  ) throws SQLException;


  public PublicStatementAnalyzer getStatementAnalyzer(  Connection connection  ) throws
                                                                                                                                                       SQLException;

  public Object getSqljConnectionContext( Connection connection, Object stmt ) throws
                                                                                    SQLException;


  public Object getRTResultSet( ResultSet resultSet );


  public void trySettingExecutionContextViaBatch( Object connCtx );

  public CheckerFactory createCheckerFactory();

  public SQLExceptionAnalyzerPublic getSQLExceptionAnalyzer( Connection connection ) throws
                                                                                          SQLException;

  public long getTableSize( String tableName, Connection conn ) throws SQLException;

  public long getLobSize( String tableName, Connection conn ) throws SQLException;

  public long getIndexSize( String tableName, Connection conn ) throws SQLException;

  /**
   * The boxed Boolean lets an implementation return null, so callers that unbox the result must
   * allow for it.
   */
  public Boolean isTableCompressed( String tableName, Connection conn ) throws
                                                                            SQLException;

  public Boolean isLobCompressed( String tableName, Connection conn ) throws
                                                                          SQLException;

  public Boolean isIndexCompressed( String tableName, Connection conn ) throws
                                                                              SQLException;
}
