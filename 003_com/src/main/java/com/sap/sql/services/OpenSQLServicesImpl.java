package com.sap.sql.services;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.buffer.monitor.BufferMonitor;
import com.sap.sql.buffer.monitor.impl.BufferMonitorImpl;
import com.sap.sql.catalog.CatalogBufferManager;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.catalog.monitor.CatalogBufferMonitor;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.event.EventHandler;
import com.sap.sql.exception.SQLExceptionCategories;
import com.sap.sql.exception.SQLExceptionCategory;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.common.CheckerFactoryImpl;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.common.CommonServiceContext;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzerImpl;
import com.sap.sql.jdbc.common.StatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzerImpl;
import com.sap.sql.jdbc.monitor.ConnectionMonitor;
import com.sap.sql.jdbc.monitor.impl.ConnectionMonitorImpl;
import com.sap.sql.log.Syslog;
import com.sap.sql.sqlj.common.runtime.FakeConnectionContext;
import com.sap.sql.sqlj.runtime.profile.ref.RTResultSetJDBC;
import com.sap.sql.sqlparser.SQLKeywords;
import com.sap.sql.statistics.impl.DatabaseStatisticsRequestManagerImpl;
import com.sap.sql.statistics.request.DatabaseStatisticsRequestManager;
import com.sap.sql.sync.SyncManager;
import com.sap.sql.sync.SyncRecordOutputStream;
import com.sap.sql.sync.SyncWriter;
import com.sap.sql.sync.SyncWriterFactory;
import com.sap.sql.tablebuffer.BufferManager;
import com.sap.sql.tablebuffer.BufferManagerFactory;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;

import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class implements the OpenSQL services.
 */
public class OpenSQLServicesImpl implements OpenSQLServicesSpi {
  /**
   * Names of tables that invalidateTable leaves untouched.
   */
  private static final String SYNCH_TABLE_NAME = "BC_SYNCLOG";
  private static final String DDIC_TABLE_NAME = "BC_DDDBTABLERT";
  /**
   * Holds the single instance handed out by getInstance.
   */
  private static OpenSQLServicesImpl instance = null;

  /**
   * Private so that instances come only from getInstance.
   */
  private OpenSQLServicesImpl() {
  }
  
  /**
   *  Returns the "current" UTC timestamp for a given connection.
   * 
   * @param connection The connection on which the timestamp will be retrieved.
   * @return Current UTC timestamp.
   */
  @Override
  public Timestamp getUTCTimestamp(Connection connection)
    throws SQLException {

    // Any connection that does not implement ServiceConnection is rejected with message
    // com.sap.sql_0008, carrying the class name of the connection. A null connection fails on
    // getClass() with a NullPointerException instead.
    if( ! (connection instanceof ServiceConnection)) {
       throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
          connection.getClass().getName()
        });
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    // For SQL type 1 the transaction state is set before the porting services are used for the
    // timestamp read.
    if( context.getSQLType() == ServiceContext.SQL_TYPE_OPEN_SQL ) {
      ((CommonServiceContext) context).setTransactionState(CommonPooledConnection.TRANSACTION_STATE_ACTIVE_MODIFICATIONS);
    }

    return context.getDbPortingServices().getUTCTimestamp();
  }
  

  /**
   * Returns a DictionaryReader object which allows metadata requests in the field of tables and indexes to
   * be performed.
   * 
   * @param conn The connection used to retrieve the metadata.
   * @return The DictionaryReader object which reads the requested metadata through the connection.
   * @throws SQLException If an error occurs.
   */
  @Override
  public DictionaryReader getDictionaryReader(Connection conn)
    throws SQLException {
    // Only CommonConnection is accepted here, a narrower test than ServiceConnection. The
    // dictionary reader is the catalog reader of the connection.
    if( ! (conn instanceof CommonConnection)) {
       throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
          conn.getClass().getName()
        });
    }

    return getCatalogReader(conn);
  }
  
  
  /**
   * Returns the SQL type of a JDBC Connection.
   * 
   * @param connection The used connection to return the SQL type from
   * @return the SQL type of connection
   * @throws SQLException if something goes wrong
   */
  @Override
  public int getSQLType(Connection connection)
    throws SQLException {
    
    // Connections that do not implement ServiceConnection report SQL type 3 instead of failing.
    if( ! (connection instanceof ServiceConnection)) {
      return 3;
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    return context.getSQLType();
  }


  /**
   * Returns the native connections metadata 
   * 
   * @return by the underlying native JDBC driver supplied metadata object
   * @throws SQLException if the metadata cannot be retrieved.
   */
  @Override
  public DatabaseMetaData getNativeMetaData(Connection connection)
  throws SQLException {
    // Each native accessor uses the direct path of a CommonConnection and falls back to the plain
    // JDBC call for any other connection, so these methods never reject a connection type.
    return connection instanceof CommonConnection ? ((CommonConnection) connection).getDirectMetaData() : connection.getMetaData();
    }

  /**
   * Returns the native JDBC statement object 
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public Statement createNativeStatement(Connection connection)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).createDirectStatement() : connection.createStatement();
  }  
  
  /**
   * Returns the native JDBC statement object with the given
   * resultSetType and resultSetConcurrency
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public Statement createNativeStatement(Connection connection, int resultSetType, int resultSetConcurrency)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).createDirectStatement(resultSetType, resultSetConcurrency) : connection.createStatement(resultSetType, resultSetConcurrency);
  }
  
  /**
   * Returns the native JDBC prepared statement object 
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public PreparedStatement prepareNativeStatement(Connection connection, String stmt)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).prepareDirectStatement(stmt) : connection.prepareStatement(stmt);
  }  
  
  /**
   * Returns the native JDBC prepared statement object 
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public PreparedStatement prepareNativeStatement(Connection connection, String stmt, int resultSetType, int resultSetConcurrency)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).prepareDirectStatement(stmt, resultSetType, resultSetConcurrency) : connection.prepareStatement(stmt, resultSetType, resultSetConcurrency);
  }

  /**
   * Returns the native JDBC callable statement object 
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public CallableStatement prepareNativeCall(Connection connection, String stmt)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).prepareDirectCall(stmt) : connection.prepareCall(stmt);
  }

  /**
   * Returns the native JDBC callable statement object 
   * 
   * @param connection A database connection
   * @return the native JDBC statement object allowing executions of native SQL commands on the database
   * @throws SQLException if the statement cannot be created.
   */
  @Override
  public CallableStatement prepareNativeCall(Connection connection, String stmt, int resultSetType, int resultSetConcurrency)
  throws SQLException {
    return connection instanceof CommonConnection ? ((CommonConnection) connection).prepareDirectCall(stmt, resultSetType, resultSetConcurrency) : connection.prepareCall(stmt, resultSetType, resultSetConcurrency);
  }


  /**
   * Returns the database vendor id for a given product name.
   * 
   * @param productName database product name
   * @return vendorID
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public int getVendorID(String productName) {
    return DatabaseVendor.getVendorID(productName);
  }


  /**
   * Returns the database vendor id for a given connection.
   * 
   * @param conn Connection to get the vendor id for.
   * @return vendorID
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public int getVendorID(Connection conn) {
    return DatabaseVendor.getVendorID(conn);
  }
  

  /**
   * For a given vendor id, this method returns the corresponding vendor name.
   * 
   * @param vendorID Vendor id to get the name for.
   * @return String which is the vendor name.
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public String getVendorName(int vendorID) {
    return DatabaseVendor.getVendorName(vendorID);
  }
  

  /**
   * Returns the name of a database vendor associated with a connection.
   * 
   * @param conn Connection to get the vendor name for.
   * @return String which is the vendor name.
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public String getVendorName(Connection conn) {
    return DatabaseVendor.getVendorName(conn);
  }
  

  /**
   * Provides a list of vendors supported by OpenSQL API.
   * 
   * @return String array which contains the names of all vendors supported by OpenSQL API.
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public String[] getVendorNames() {
    return DatabaseVendor.getVendorNames();
  }
  
  
  /**
   * For a given vendor id, this method returns the corresponding vendor title.
   *
   * @param vendorID Vendor id to get the name for.
   * @return String which is the vendor title.
   * @see com.sap.sql.jdbc.DatabaseVendor
   */
  @Override
  public String getVendorTitle(int vendorID) {
    return DatabaseVendor.getVendorTitle(vendorID);
  }
  

  /**
   * Analyzes error from an exception and decides if the error is transient.
   * 
   * @param connection Connection to the database where the error occured.
   * @param sqlException The exception to analyze
   * @return true if the error is transient, false otherwise
   */  
  @Override
  public boolean isTransientSQLError(Connection connection, SQLException sqlException) throws SQLException {

    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    
    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    SQLExceptionAnalyzer sqlExceptionAnalyzer = context.getSQLExceptionAnalyzer();

    // The categories are read for the exception passed in, and read again for each exception as
    // the loop below walks the chain.
    SQLExceptionCategories sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(sqlException);

    boolean transientSQLError = false;
    SQLException exception = sqlException;
    // The loop walks the getNextException chain. A NON_TRANSIENT category ends it with false at
    // once. A TRANSIENT category sets true and goes on to the next exception. Neither category
    // ends it with false, unless the current exception is a BatchUpdateException; then the walk
    // goes on without changing the result. With a null sqlException the loop never runs and the
    // answer is false.
    while (exception != null) {
      sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(exception);
      if (sqlExceptionCategories.contains(SQLExceptionCategory.NON_TRANSIENT)) {
        transientSQLError = false;
        break;
      } else if (sqlExceptionCategories.contains(SQLExceptionCategory.TRANSIENT)) {
        transientSQLError = true;
      } else if ((exception instanceof BatchUpdateException) == false) {
        transientSQLError = false;
        break;
      }
      exception = exception.getNextException();
    }
    return transientSQLError;
  }

  
  /**
   * Method to get the connection ID.
   * 
   * @param connection Connection to the database.
   * @return the connection ID
   * @throws SQLException if an error occurs
   * @see getSessionID(Connection connection)
   */
  @Override
  public String getConnectionID(Connection connection) throws SQLException {
    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    ConnectionContext context = (ConnectionContext) ((ServiceConnection)connection).getServiceContext();
    return context.getConnectionID();
  }
  
  /**
   * Method to get the session ID.
   *
   * @param connection Connection to the database.
   * @return the session ID
   * @throws SQLException if an error occurs
   * @see getConnectionID(Connection connection)
   */
  @Override
  public String getSessionID(Connection connection) throws SQLException {
    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    ConnectionContext context = (ConnectionContext) ((ServiceConnection)connection).getServiceContext();    
    return context.getSessionID();
  }


  /**
   * Invalidates the table within the context of the current connection
   *
   * @param connection Connection to the database.
   * @param tableName Name of the table to invalidate
   * @throws SQLException if an error occurs
   * @see resetCatalogBuffer(Connection connection)
   */
  @Override
  public void invalidateTable(Connection connection, String tableName) throws SQLException {

    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    // The table name is checked after the connection type, so a wrong connection is reported first
    // even when the name is null.
    if( tableName == null ) {
      throw new SAPIllegalArgumentException("com.sap.exception.standard_0001", new Object[] {
         "tableName"
       });
    }
    // The sync log and dictionary runtime tables are never dropped from the catalog or buffer
    // here, and no sync request is sent for them.
    if( SYNCH_TABLE_NAME.equals(tableName) || DDIC_TABLE_NAME.equals(tableName)) {
      // It is not necessary to invalidate this tables
      return;
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    String connID = context.getConnectionID();

    // Drop the table from buffer and/or catalog

    // 1. Catalog 
    SyncRecordOutputStream catalogSyncRec = CatalogBufferManagerImpl.removeTable(connID, tableName);

    // 2. Fire table alteration event
    EventHandler.tableAltered(connID, tableName);

    // 3. Buffer
    if( context.getSQLType() == ServiceContext.SQL_TYPE_OPEN_SQL ) {
      CommonServiceContext ctx = (CommonServiceContext)context;
      SyncRecordOutputStream bufferSyncRec = ctx.getStatementManager().removeTable(tableName);

      // ... and send sync request
      SyncWriter syncWriter = ctx.getSyncWriter();
      // A null sync writer means the tables are removed locally only, and nothing is sent to other
      // nodes.
      if (syncWriter != null) {
        // The transaction state is set before any sync request is written through this context's
        // writer.
        ctx.setTransactionState(CommonPooledConnection.TRANSACTION_STATE_ACTIVE_MODIFICATIONS);
        if (catalogSyncRec != null) { 
          syncWriter.syncRequest(ctx.getCatalogSyncID(), catalogSyncRec);
        }
        // The buffer record is always sent when a writer exists, even when the catalog record is
        // null. flushRequests follows the last syncRequest, so both requests go out together.
        syncWriter.syncRequest(ctx.getBufferSyncID(), bufferSyncRec); 
        syncWriter.flushRequests();
      }
        
    } else {
      SyncRecordOutputStream bufferSyncRec = BufferManager.removeTable(connID, tableName);

      // ... and send sync request
      SyncWriter syncWriter = SyncWriterFactory.createSyncWriter(context.getConnection(), context.getProperties());
      if (syncWriter != null) {
        String catalogSyncID = CatalogBufferManagerImpl.getCatalogSyncID(connID);
        String bufferSyncID = BufferManagerFactory.getBufferSyncID(connID);
        
        // Both sync IDs are registered as senders with the SyncManager before the requests that
        // name them are written.
        SyncManager.getInstance().registerSender(catalogSyncID);
        SyncManager.getInstance().registerSender(bufferSyncID);
        
        if (catalogSyncRec != null) { 
          syncWriter.syncRequest(catalogSyncID, catalogSyncRec);
        }
        syncWriter.syncRequest(bufferSyncID, bufferSyncRec); 
        syncWriter.flushRequests();
      }
    }

  }
  
  
  /**
   * Resets catalog buffer corresponding to the connection.
   * 
   * @param connection Connection to the database
   * @throws SQLException if an error occurs
   */
  @Override
  public void resetCatalogBuffer(Connection connection) throws SQLException {
    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    ConnectionContext context = (ConnectionContext) ((ServiceConnection)connection).getServiceContext();
    // Only the catalog buffer keyed by this connection's ID is reset; no sync request is sent from
    // here.
    CatalogBufferManager.resetBuffer(context.getConnectionID());
  }

  /**
   * Checks whether a word is an SQL keyword.
   * 
   * @param word A word
   * @return true if and only if the word is an SQL keyword
   */
  @Override
  public boolean isSQLKeyword(String word) {
    return SQLKeywords.isKeyword( word );
  }
  
  /**
   * Returns a data class that contains information about the connected 
   * database/data source 
   * 
   * @param jndiName name of the data source below "jdbc/"
   * @return a data class that contains information about the connected database/data source 
   */
  @Override
  public DatabaseInformation getDatabaseInformation( String jndiName ) {
    Connection conn = null;
    // A lookup or connection failure is logged and yields null instead of an exception. A
    // connection that is not a ServiceConnection also yields null, while the overload taking a
    // Connection throws in that case.
    try {
        Context ctx = new InitialContext();
        // The given name is prefixed with "jdbc/"; for example, "MYDS" is looked up as
        // "jdbc/MYDS".
        DataSource ds = (DataSource)ctx.lookup("jdbc/" + jndiName);
        conn = ds.getConnection();
        if( !(conn instanceof ServiceConnection) )
          return null;
        return getDatabaseInformation( conn );
    } catch(SQLException sqlEx) {
      Syslog.logSQLException(this, sqlEx);
      return null;
    } catch(NamingException namingEx) {
      Syslog.logThrowable(this, namingEx);
      return null;
    } finally {
        // The connection is closed on every path, including the null return for a non-service
        // connection. An error while closing is only logged, so it never replaces the value being
        // returned.
        if( conn != null ) {
          try {
            conn.close();
          } catch (SQLException sqlEx) {
            Syslog.logSQLException(this, sqlEx);
          }
        }
    }     
  }


  /**
   * Returns a data class that contains information about the connected 
   * database/data source
   * 
   * @param connection A database connection
   * @return a data class that contains information about the connected database/data source 
   */  
  @Override
  public DatabaseInformation getDatabaseInformation(Connection connection) throws SQLException   {
    String productName = null;
    String productVersion = null;
    String userName = null;
    String schemaName = null;
    String dbName = null;
    String dbHost = null;
    int vendorID = -1;
    Boolean is64Bit = null;
    String technicalDatabaseName = null;
    String technicalDatabaseRelease = null;

    if ( ! ( connection instanceof ServiceConnection ) ) {
      throw Syslog.createAndLogOpenSQLException( OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
          connection.getClass().getName()
        } ) ;
    }
    ServiceContext context = (ServiceContext) ( (ServiceConnection) connection).getServiceContext();
    // As in getUTCTimestamp, SQL type 1 contexts get their transaction state set before the
    // porting services are queried.
    if( context.getSQLType() == ServiceContext.SQL_TYPE_OPEN_SQL ) {
      ( (CommonServiceContext) context).setTransactionState(CommonPooledConnection.TRANSACTION_STATE_ACTIVE_MODIFICATIONS);
    }
    BasicDbPortingServices port = context.getDbPortingServices();

    // Each attribute is read in its own try block, so one failing read is logged and leaves only
    // that field null; the rest are still filled in. The method as a whole only throws for a
    // connection of the wrong type.
    try {
      productName = port.getDatabaseProductName();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      productVersion = port.getDatabaseProductVersion();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      userName = port.getUserName();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      schemaName = port.getSchemaName();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      dbName = port.getDatabaseName();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      dbHost = port.getDatabaseHost();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      is64Bit = port.isDatabaseKernel64Bit();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      technicalDatabaseName = port.getTechnicalDatabaseName( );
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }

    try {
      technicalDatabaseRelease = port.getTechnicalDatabaseRelease();
    } catch( SQLException ex ) {
      Syslog.logSQLException(this, ex);
    }   
    
    // The vendor ID comes from the context, not from the porting services, and has no try block,
    // so it is set on every returned object. Its initial value of -1 is always overwritten.
    vendorID = context.getVendorID();
    
    return new DatabaseInformation(productName, productVersion, userName, schemaName,  dbName, dbHost, vendorID, is64Bit,
        technicalDatabaseName, technicalDatabaseRelease);
  }
  
  
  /**
   * BufferMonitorImpl implements the BufferMonitor
   * 
   * @return the BufferMonitorImpl
   */ 
  @Override
  public BufferMonitor getBufferMonitor() {
    return BufferMonitorImpl.getInstance();
  }
  
  
  /**
   * Returns the CatalogBufferMonitor
   * 
   * @return CatalogBufferMonitor
   */ 
  @Override
  public CatalogBufferMonitor getCatalogBufferMonitor() {
    return CatalogBufferManagerImpl.getCatalogBufferMonitor();
  }
  
 
  /**
   * ConnectionMonitorImpl implements the ConnectionMonitor
   * 
   * @return ConnectionMonitor
   */ 
  @Override
  public ConnectionMonitor getConnectionMonitor() {
    return ConnectionMonitorImpl.getInstance();
  }

  
  /**
   * TableStatisticsManager implements the TableStatisticsMonitor
   * 
   * @return TableStatisticsMonitor
   */ 
  @Override
  public TableStatisticsMonitor getTableStatisticsMonitor() {
    return TableStatisticsManager.getInstance();
  }
  
 
  /**
   * CatalogReader provides reading access to a database catalog.
   * 
   * @param connection any JDBC connection to the database.
   * @return CatalogReader object which allows catalog browsing
   */ 
  @Override
  public CatalogReader getCatalogReader(Connection connection) throws SQLException {
    if( ! (connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    return ((CommonConnection) connection).getCatalogReader();
  }

    
  /**
   * StatementAnalyzer allows analysis of SQL statements.
   * 
   * @param connection any JDBC connection to the database.
   * @return StatementAnalyzer object which allows analysis of SQL statements.
   */ 
  @Override
  public StatementAnalyzer getStatementAnalyzer(Connection connection) throws SQLException {
    if( ! (connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    // The connection is checked to be a CommonConnection, and its service context is then cast to
    // CommonServiceContext.
    CommonServiceContext context = (CommonServiceContext) ((ConnectionContext) ((ServiceConnection)connection).getServiceContext());
    return context.getStatementAnalyzer();
  }


  /**
   * Returns a proprietary ConnectionContext object to be used by the SQLJ runtime object model package.
   * 
   * @param connection connection data to initialize the internal connection context.
   * @param consumer object passed on to the connection context.
   * @return a proprietary connection context object to be passed to the SQLJ runtime object model package.
   */ 
  @Override
  public Object getSqljConnectionContext(Connection connection, Object consumer) throws SQLException  {
    if( ! (connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    // The SQLJ context wraps the CommonConnection with the consumer object; callers get it back as
    // a plain Object.
    return new FakeConnectionContext((CommonConnection)connection, consumer);
  }

  /**
   * Returns a proprietary RTResultSet wrapper.
   *
   * @param resultset the resultset which has to be encapsulated by the RTResultSetJDBC object
   */
  @Override
  public Object getRTResultSet(ResultSet resultset) {
    // A null result set gives null instead of an empty wrapper.
    if(resultset == null) return null;
    
    return new RTResultSetJDBC(resultset);
  }

  /**
   * Method enables batch execute on the connection context (fake connection context only!).
   * Has no effect for all other connection context implementations.
   */
  @Override
  public void trySettingExecutionContextViaBatch(Object connectionContext) {
    // Any object that is not a FakeConnectionContext, including null, is ignored without error.
    if( connectionContext instanceof FakeConnectionContext ) {
      ((FakeConnectionContext)connectionContext).setExecuteViaBatch(true);
    }
  }

  @Override
  public StatementAnalyzer createStatementAnalyzer() {
    return new StatementAnalyzerImpl();
  }

  @Override
  public CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CommonConnection connection) throws SQLException {
    // The analyzer is built on the catalog reader of the given connection; a null connection fails
    // here with a NullPointerException.
    return new CreateViewStatementAnalyzerImpl(connection.getCatalogReader());
  }

  @Override
  public CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CatalogReader catalogReader) {
    return new CreateViewStatementAnalyzerImpl(catalogReader);
  }
  
  /**
   * Analyzes DB error from an exception and decides if a DB object with the same name exists.
   * 
   * @param connection Connection to the database where the error occured.
   * @param sqlException The exception to analyze
   * @return true if a DB object with the same name exists already, false otherwise.
   */  
  @Override
  public boolean objectExistsSQLError(Connection connection, SQLException sqlException) throws SQLException {

    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }
    
    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    SQLExceptionAnalyzer sqlExceptionAnalyzer = context.getSQLExceptionAnalyzer();

    SQLExceptionCategories sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(sqlException);

    boolean objectExists = false;
    SQLException exception = sqlException;
    // The first pass that finds DB_OBJECT_EXISTS in the categories returns true. If the categories
    // lack it, every exception in the chain is visited and the answer stays false. A null
    // sqlException gives false.
    while(exception != null) {
      sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(exception);
      if(sqlExceptionCategories.contains(SQLExceptionCategory.DB_OBJECT_EXISTS)) {
        objectExists = true;
        break;
      }
      exception = exception.getNextException();
    }
    return objectExists;
  }  
  /**
   * Analyzes DB error from an exception and decides if a DB object is unknown.
   *
   * @param connection Connection to the database where the error occured.
   * @param sqlException The exception to analyze
   * @return true if a DB object doesn't exist, false otherwise.
   */
  @Override
  public boolean objectUnknownSQLError(Connection connection, SQLException sqlException) throws SQLException {

    if( ! (connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008", new Object[] {
         connection.getClass().getName()
       });
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection)connection).getServiceContext();
    SQLExceptionAnalyzer sqlExceptionAnalyzer = context.getSQLExceptionAnalyzer();

    SQLExceptionCategories sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(sqlException);

    boolean objectUnknown = false;
    SQLException exception = sqlException;
    // Same walk as objectExistsSQLError, but testing DB_OBJECT_UNKNOWN. A null sqlException gives
    // false.
    while(exception != null) {
      sqlExceptionCategories = sqlExceptionAnalyzer.getCategories(exception);
      if(sqlExceptionCategories.contains(SQLExceptionCategory.DB_OBJECT_UNKNOWN)) {
        objectUnknown = true;
        break;
      }
      exception = exception.getNextException();
    }
    return objectUnknown;
  }


  public static OpenSQLServicesImpl getInstance() {
    // The single instance is created lazily on the first call and returned from then on. The check
    // and assignment are not synchronized.
    if(instance == null) {
      instance = new  OpenSQLServicesImpl();
    }
    return instance;
  }


  @Override
  public DatabaseStatisticsRequestManager getDatabaseStatisticsRequestManager() {
    return DatabaseStatisticsRequestManagerImpl.getInstance();
  }


  @Override
  public CheckerFactory createCheckerFactory() {
    return CheckerFactoryImpl.getInstance();
  }


  @Override
  public SQLExceptionAnalyzer getSQLExceptionAnalyzer(Connection connection) throws SQLException {
    if( !(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008", new Object[] {
              connection.getClass().getName()
      });
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();
    return context.getSQLExceptionAnalyzer();
  }


  @Override
  public long getTableSize(String tableName, Connection conn) throws SQLException {
    // These size and compression queries cast the connection without a type check, so a connection
    // that is not a ServiceConnection fails with a ClassCastException rather than message
    // com.sap.sql_0008.
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.getTableSize(tableName);
  }

  @Override
  public long getLobSize(String tableName, Connection conn) throws SQLException {
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.getLobSize(tableName);
  }

  @Override
  public long getIndexSize(String tableName, Connection conn) throws SQLException {
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.getIndexSize(tableName);
  }

  @Override
  public Boolean isTableCompressed(String tableName, Connection conn) throws SQLException {
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.isTableCompressed(tableName);
  }

  @Override
  public Boolean isLobCompressed(String tableName, Connection conn) throws SQLException {
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.isLobCompressed(tableName);
  }

  @Override
  public Boolean isIndexCompressed(String tableName, Connection conn) throws SQLException {
    ServiceContext context = (ServiceContext) ((ServiceConnection)conn).getServiceContext();
    BasicDbPortingServices port = context.getDbPortingServices();
    return port.isIndexCompressed(tableName);
  }
}
