/*
 * Gives applications a service layer over JDBC connections. Most methods first check whether the
 * passed connection is one of the library's own types (ServiceConnection or CommonConnection).
 * They then reach its service context for timestamps, IDs, catalog readers, analyzers or error
 * categories. A foreign connection either gets a logged "com.sap.sql_0008" exception or, in the
 * native-statement methods, is served through plain JDBC calls. Vendor and keyword queries are
 * handed to static helpers, and the single instance exists only after register() has created it
 * and passed it to OpenSQLServices.
 */
package com.sap.sql.services;

import com.sap.sql.catalog.CatalogBufferManager;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.jdbc.ServiceContext;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CommonServiceContext;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzerImpl;
import com.sap.sql.jdbc.common.StatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzerImpl;
import com.sap.sql.log.Syslog;
import com.sap.sql.sqlparser.SQLKeywords;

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
 * This class implements the public interface of the services in the OpenSQL management context
 * that are available to an application using the Open SQL.
 */
public class OpenSQLServicesImpl implements OpenSQLServicesSpi {

  private static final String SYNCH_TABLE_NAME = "BC_SYNCLOG";

  private static final String DDIC_TABLE_NAME = "BC_DDDBTABLERT";

  /**
   * Stays null until the first register() call and is never reset afterwards; the private
   * constructor leaves register() as the only place that assigns it.
   */
  private static OpenSQLServicesImpl instance = null;

  private OpenSQLServicesImpl() {
    // singleton, created through register()
  }

  /**
   * Only a ServiceConnection has a service context, so any other connection is rejected with the
   * logged "com.sap.sql_0008" exception naming its class.
   */
  public Timestamp getUTCTimestamp(Connection connection) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();

    // For SQL type 1 the context is treated as a CommonServiceContext, and its transaction state
    // is set to 4 before the database is queried. getDatabaseInformation(Connection) repeats this
    // same step before it reads the porting services.
    if (context.getSQLType() == 1) {
      ((CommonServiceContext) context).setTransactionState(4);
    }

    return context.getDbPortingServices().getUTCTimestamp();
  }

  /**
   * Checks for CommonConnection and then delegates to getCatalogReader, so the returned
   * DictionaryReader is the connection's CatalogReader.
   */
  public DictionaryReader getDictionaryReader(Connection connection) throws SQLException {
    if (!(connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    return getCatalogReader(connection);
  }

  /**
   * Unlike the other context-based methods, this one does not throw for a foreign connection; it
   * reports type 3 instead, so callers can test any connection.
   */
  public int getSQLType(Connection connection) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      // SQL type reported for connections that are not ServiceConnections
      return 3;
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();

    return context.getSQLType();
  }

  /**
   * Each native method uses the CommonConnection's direct variant when one is available, and
   * otherwise falls back to the standard JDBC call on the same connection. Because of this
   * fallback, none of them rejects foreign connections.
   */
  public DatabaseMetaData getNativeMetaData(Connection connection) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).getDirectMetaData() : connection
        .getMetaData();
  }

  public Statement createNativeStatement(Connection connection) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).createDirectStatement()
        : connection
        .createStatement();
  }

  /**
   * The resultSetType and resultSetConcurrency values are passed through unchanged to whichever of
   * the two branches is taken.
   */
  public Statement createNativeStatement(Connection connection, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).createDirectStatement(
        resultSetType, resultSetConcurrency) : connection.createStatement(resultSetType, resultSetConcurrency);
  }

  public PreparedStatement prepareNativeStatement(Connection connection, String sql) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).prepareDirectStatement(sql)
        : connection
        .prepareStatement(sql);
  }

  public PreparedStatement prepareNativeStatement(Connection connection, String sql, int resultSetType,
                                                  int resultSetConcurrency) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).prepareDirectStatement(sql,
        resultSetType, resultSetConcurrency) : connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
  }

  public CallableStatement prepareNativeCall(Connection connection, String sql) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).prepareDirectCall(sql)
        : connection
        .prepareCall(sql);
  }

  public CallableStatement prepareNativeCall(Connection connection, String sql, int resultSetType,
                                             int resultSetConcurrency) throws SQLException {
    return (connection instanceof CommonConnection) ? ((CommonConnection) connection).prepareDirectCall(sql,
        resultSetType, resultSetConcurrency) : connection.prepareCall(sql, resultSetType, resultSetConcurrency);
  }

  public int getVendorID(String productName) {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorID(productName);
  }

  public int getVendorID(Connection connection) {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorID(connection);
  }

  public String getVendorName(int vendorID) {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorName(vendorID);
  }

  public String getVendorName(Connection connection) {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorName(connection);
  }

  public String[] getVendorNames() {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorNames();
  }

  public String getVendorTitle(int vendorID) {
    // simply pass the execution to the public DatabaseVendor class
    return DatabaseVendor.getVendorTitle(vendorID);
  }

  /**
   * The exception is classified by the SQLExceptionAnalyzer that the connection's own context
   * supplies. The result therefore depends on that context, and only a ServiceConnection can
   * provide one.
   */
  public boolean isTransientSQLError(Connection connection, SQLException exception) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();
    SQLExceptionAnalyzer analyzer = context.getSQLExceptionAnalyzer();

    // category 6: transient error
    return 6 == analyzer.getCategory(exception);
  }

  /**
   * Here the service context is cast to ConnectionContext, because the connection ID comes from
   * that type; getSessionID below follows the same path.
   */
  public String getConnectionID(Connection connection) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    ConnectionContext context = (ConnectionContext) ((ServiceConnection) connection).getServiceContext();

    return context.getConnectionID();
  }

  public String getSessionID(Connection connection) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    ConnectionContext context = (ConnectionContext) ((ServiceConnection) connection).getServiceContext();

    return context.getSessionID();
  }

  /**
   * A valid ServiceConnection still ends in an unsupported-method error. A foreign connection gets
   * the "com.sap.sql_0008" exception first, so the error a caller sees depends on the type of
   * connection passed.
   */
  public void invalidateTable(Connection connection, String tableName) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }
    throw Syslog.createUnsupportedMethodError(this, "invalidateTable(String)");
  }

  /**
   * The buffer is keyed by connection ID, so only the buffer for this connection's ID is cleared.
   * The call is refused with an unsupported-method error while VMContext.isJTSActive() returns
   * true.
   */
  public void resetCatalogBuffer(Connection connection) throws SQLException {
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    if (VMContext.isJTSActive()) {
      throw Syslog.createUnsupportedMethodError(this, "resetCatalogBuffer()");
    }

    ConnectionContext context = (ConnectionContext) ((ServiceConnection) connection).getServiceContext();
    CatalogBufferManager.resetBuffer(context.getConnectionID());
  }

  public boolean isSQLKeyword(String key) {
    return SQLKeywords.isKeyword(key);
  }

  /**
   * {@inheritDoc}
   */
  public DatabaseInformation getDatabaseInformation(String dataSourceName) {

    // Opens its own connection so callers need only a data source name. The name is prefixed for
    // the JNDI lookup; for example, "MyDS" is looked up as "jdbc/MyDS". A foreign connection, an
    // SQLException or a NamingException all give null, with the two exceptions logged first.
    Connection conn = null;

    try {
      Context ctx = new InitialContext();
      DataSource ds = (DataSource) ctx.lookup("jdbc/" + dataSourceName);
      conn = ds.getConnection();
      if (!(conn instanceof ServiceConnection)) {
        return null;
      }
      return getDatabaseInformation(conn);
    } catch (SQLException sqlEx) {
      Syslog.logSQLException(this, sqlEx);
      return null;
    } catch (NamingException namingEx) {
      Syslog.logThrowable(this, namingEx);
      return null;
    } finally {
      // Runs on every path, including the early null return for a foreign connection. This is
      // possible because the information has already been copied into the returned
      // DatabaseInformation object, so the connection can be closed before returning. Failures
      // while closing are only logged and never replace the return value.
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException sqlEx) {
          Syslog.logSQLException(this, sqlEx);
        }
      }
    }
  }

  /**
   * Each property is read in its own try block, so one failing query leaves only that field null
   * and the rest are still filled. For example, if getDatabaseHost throws, dbHost stays null while
   * the product name, user, schema and the other fields are still returned.
   */
  public DatabaseInformation getDatabaseInformation(Connection connection) throws SQLException {
    String productName = null;
    String productVersion = null;
    String userName = null;
    String schemaName = null;
    String dbName = null;
    String dbHost = null;
    // The initial -1 is always replaced at the end, because the vendor ID comes from the context
    // rather than from a database query that could fail.
    int vendorID = -1;
    Boolean is64Bit = null;

    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();

    if (context.getSQLType() == 1) {
      ((CommonServiceContext) context).setTransactionState(4);
    }

    BasicDbPortingServices port = context.getDbPortingServices();

    try {
      productName = port.getDatabaseProductName();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      productVersion = port.getDatabaseProductVersion();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      userName = port.getUserName();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      schemaName = port.getSchemaName();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      dbName = port.getDatabaseName();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      dbHost = port.getDatabaseHost();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    try {
      is64Bit = port.isDatabaseKernel64Bit();
    } catch (SQLException ex) {
      Syslog.logSQLException(this, ex);
    }

    // Read from the context rather than the porting services, so it is set even when every
    // database query above has failed.
    vendorID = context.getVendorID();

    return new DatabaseInformation(productName, productVersion, userName, schemaName,
        dbName, dbHost, vendorID, is64Bit);
  }

  /**
   * Used both directly and by getDictionaryReader. It only unwraps the reader the CommonConnection
   * already holds.
   */
  public CatalogReader getCatalogReader(Connection connection) throws SQLException {
    if (!(connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }
    return ((CommonConnection) connection).getCatalogReader();
  }

  /**
   * Accepts only a CommonConnection, then reaches the analyzer through that connection's
   * CommonServiceContext. The analyzer returned belongs to the connection, unlike the fresh one
   * from createStatementAnalyzer.
   */
  public StatementAnalyzer getStatementAnalyzer(Connection connection) throws SQLException {
    if (!(connection instanceof CommonConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServicesImpl.class, "com.sap.sql_0008",
          new Object[]{connection.getClass().getName()});
    }

    CommonServiceContext context = (CommonServiceContext) ((ServiceConnection) connection).getServiceContext();
    return context.getStatementAnalyzer();
  }

  /**
   * {@inheritDoc}
   */
  public Object getSqljConnectionContext(Connection connection, Object stmt) throws SQLException {
    // Always throws an unsupported-method error, whatever the arguments.
    throw Syslog.createUnsupportedMethodError(this, "getSqljConnectionContext(Connection connection, Object stmt)");
  }

  /**
   * {@inheritDoc}
   */
  public Object getRTResultSet(ResultSet resultSet) {
    // Always throws an unsupported-method error; the result set is never inspected.
    throw Syslog.createUnsupportedMethodError(this, "getRTResultSet(ResultSet resultSet)");
  }

  /**
   * {@inheritDoc}
   */
  public void trySettingExecutionContextViaBatch(Object context) {
    // Always throws an unsupported-method error; the context argument is ignored.
    throw Syslog.createUnsupportedMethodError(this, "trySettingExecutionContextViaBatch(Object context)");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.sql.services.OpenSQLServicesSpi#createStatementAnalyzer()
   */
  public StatementAnalyzer createStatementAnalyzer() {
    // Needs no connection and returns a new analyzer on each call, so callers never share analyzer
    // state.
    return new StatementAnalyzerImpl();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.sap.sql.services.OpenSQLServicesSpi#getCreateViewStatementAnalyzer
   * (com.sap.sql.jdbc.common.CommonConnection)
   */
  public CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CommonConnection connection) throws SQLException {
    // Builds a new analyzer over the given connection's catalog reader, with no connection-type
    // check because the parameter is already a CommonConnection.
    return new CreateViewStatementAnalyzerImpl(connection.getCatalogReader());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.sap.sql.services.OpenSQLServicesSpi#getCreateViewStatementAnalyzer
   * (com.sap.sql.catalog.CatalogReader)
   */
  public CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CatalogReader reader) {
    // Same as the overload above, but for callers that already hold a CatalogReader without a
    // connection.
    return new CreateViewStatementAnalyzerImpl(reader);
  }

  /**
   * {@inheritDoc}
   */
  public boolean objectExistsSQLError(Connection connection, SQLException exception) throws SQLException {
    // Same structure as isTransientSQLError: reject foreign connections, then compare the context
    // analyzer's category with a fixed value, which is 5 here.
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[] { connection.getClass().getName() });
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();
    SQLExceptionAnalyzer analyzer = context.getSQLExceptionAnalyzer();

    // category 5: object already exists
    return 5 == analyzer.getCategory(exception);
  }

  /**
   * {@inheritDoc}
   */
  public boolean objectUnknownSQLError(Connection connection, SQLException exception) throws SQLException {
    // Uses the same structure with category 4; only the category number separates these three
    // error checks.
    if (!(connection instanceof ServiceConnection)) {
      throw Syslog.createAndLogOpenSQLException(OpenSQLServices.class, "com.sap.sql_0008",
          new Object[] { connection.getClass().getName() });
    }

    ServiceContext context = (ServiceContext) ((ServiceConnection) connection).getServiceContext();
    SQLExceptionAnalyzer analyzer = context.getSQLExceptionAnalyzer();

    // category 4: object unknown
    return 4 == analyzer.getCategory(exception);
  }

  /**
   * Triggers the instantiation of the one and only instance of this class and
   * registers this instance at {@link OpenSQLServices}
   */
  public static void register() {
    // Only the first call creates and registers an instance. Later calls find instance set and do
    // nothing, so OpenSQLServices receives the object just once.
    if (instance == null) {
      instance = new OpenSQLServicesImpl();
      OpenSQLServices.register(instance);
    }
  }
}
