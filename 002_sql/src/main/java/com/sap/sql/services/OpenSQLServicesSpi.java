package com.sap.sql.services;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.jdbc.common.CreateViewStatementAnalyzer;
import com.sap.sql.jdbc.common.StatementAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This interface defines the internal part of the Open SQL service interface, extending the public service interface.
 */
public interface OpenSQLServicesSpi extends OpenSQLPublicServicesSpi {

  /**
   * Retrieves the connection ID of the given connection.
   * 
   * @param connection
   *          application connection
   * @return connection ID of the given application connection
   * @throws SQLException
   *           if the ID of the connection cannot be determined
   */
  String getConnectionID(Connection connection) throws SQLException;

  /**
   * Retrieves the session ID of the given connection.
   * 
   * @param connection
   *          application connection
   * @return session ID of the given application connection
   * @throws SQLException
   *           if the session ID cannot be determined
   */
  String getSessionID(Connection connection) throws SQLException;

  /**
   * Invalidates a table in the catalog cache.
   * 
   * @param connection
   *          application connection
   * @param table
   *          name of table in catalog
   * @throws SQLException
   *           In case of an error.
   */
  void invalidateTable(Connection connection, String table) throws SQLException;

  /**
   * Resets the connection-related internal catalog buffer.
   * 
   * @param connection
   *          application connection
   * @throws SQLException
   *           In case of an error.
   */
  void resetCatalogBuffer(Connection connection) throws SQLException;

  /**
   * Tests whether the input string is an SQL keyword
   * 
   * @param key
   *          the string to be tested
   * @return <code>true</code> if the string is an SQL keyword, <code>false</code> otherwise
   */
  boolean isSQLKeyword(String key);

  /**
   * Returns a DatabaseInformation object which represents some relevant information about the database.
   * 
   * @param dataSourceName
   *          name of the data source that refers to the database that shall be examined
   * @return DatabaseInformation object
   */
  DatabaseInformation getDatabaseInformation(String dataSourceName);

  /**
   * Returns a DatabaseInformation object which represents some relevant information about the database.
   * 
   * @param connection
   *          the java.sql.Connection object that connects to a database that shall be examined
   * @return DatabaseInformation object
   */
  DatabaseInformation getDatabaseInformation(Connection connection) throws SQLException;

  /**
   * Return a new {@link StatementAnalyzer} object.
   * 
   * @return StatementAnalyzer object
   */
  StatementAnalyzer createStatementAnalyzer();

  /**
   * Retrieves a {@link CreateViewStatementAnalyzer} object.
   * <p>
   * The statement analyzer can be used for analyzing CREATE VIEW statements.
   * </p>
   * 
   * @param connection
   *          the connection whose CatalogReader the statement analyzer will use.
   * @return CreateViewStatementAnalyzer object
   */
  CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CommonConnection connection) throws SQLException;

  /**
   * Retrieves a {@link CreateViewStatementAnalyzer} object.
   * <p>
   * The statement analyzer can be used for analyzing CREATE VIEW statements.
   * </p>
   * 
   * @param catalogReader
   *          the {@link CatalogReader} object used for getting catalog information in the statement analyzer.
   * @return CreateViewStatementAnalyzer object
   */
  CreateViewStatementAnalyzer getCreateViewStatementAnalyzer(CatalogReader catalogReader);

  /**
   * Determines whether the given SQLException is an "object already exists" error.
   * 
   * @param connection
   *          JDBC connection
   * @param exception
   *          SQLException
   * @return <code>true</code> if and only if the given exception is a SQL exception thrown when an object already exists
   * @throws SQLException
   *           if the connection is not supported
   */
  boolean objectExistsSQLError(Connection connection, SQLException exception) throws SQLException;

  /**
   * Determines whether the given SQLException is an "object unknown" error.
   * 
   * @param connection
   *          JDBC connection
   * @param exception
   *          SQLException
   * @return <code>true</code> if and only if the given exception is a SQL exception thrown when an object is unknown
   * @throws SQLException
   *           if the connection is not supported
   */
  boolean objectUnknownSQLError(Connection connection, SQLException exception) throws SQLException;
}
