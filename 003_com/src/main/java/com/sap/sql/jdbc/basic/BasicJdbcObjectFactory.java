package com.sap.sql.jdbc.basic;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Factory class for JDBC objects. The objects returned by this factory
 * extend the default JDBC objects considering the extra needs of the NetWeaver
 * environment. The class can be replaced by a vendor specific one.
 */
public class BasicJdbcObjectFactory {

  /**
   * Creates a new BasicJdbcObjectFactory.
   */
  protected BasicJdbcObjectFactory(Connection connection) {
  }

  
  /**
   * Creates a new Statement.
   * 
   * @param connection The JDBC connection the statement is created on
   * @param statement The Statement created by the driver
   *  
   * @return The NetWeaver Statement or null if the passed driver statement is null
   */
  protected Statement createStatement(
      Connection connection, 
      Statement statement) throws SQLException {
    
    // A null driver object maps to null, so callers can pass driver results through without
    // checking them.
    if (null == statement) {
      return null;
    }

    // The wrapper keeps this factory, so any objects it creates later come from the same factory.
    return new BasicStatement(this, connection, statement);
  }


  /**
   * Creates a new PreparedStatement.
   * 
   * @param connection The JDBC connection the statement is created on
   * @param preparedStatement The PreparedStatement created by the driver
   * @param sql The SQL statement
   *  
   * @return The NetWeaver PreparedStatement or null if the passed driver statement 
   *         is null
   */
  protected PreparedStatement createPreparedStatement(
      Connection connection, 
      PreparedStatement preparedStatement,
      String sql) throws SQLException {
    
    if (null == preparedStatement) {
      return null;
    }

    // The SQL text is kept in the wrapper, because a PreparedStatement does not expose it.
    return new BasicPreparedStatement(this, connection, preparedStatement, sql);
  }


  /**
   * Creates a new CallableStatement.
   * 
   * @param connection The JDBC connection the statement is created on
   * @param callableStatement The CallableStatement created by the driver
   * @param sql The SQL statement
   *  
   * @return The NetWeaver CallableStatement or null if the passed driver statement 
   *         is null
   */
  protected CallableStatement createCallableStatement(
      Connection connection, 
      CallableStatement callableStatement,
      String sql) throws SQLException {
    
    if (null == callableStatement) {
      return null;
    }

    // Same pattern as createPreparedStatement, keeping the SQL text with the wrapper.
    return new BasicCallableStatement(this, connection, callableStatement, sql);
  }


  /**
   * Creates a new ResultSet.
   * 
   * @param statement The statement the resultset was created on
   * @param resultSet The ResultSet created by the driver
   *  
   * @return The NetWeaver ResultSet
   */
  protected ResultSet createResultSet(Statement statement, ResultSet resultSet) throws SQLException {
    
    // Unlike the other methods there is no null check, so a null driver result set is still
    // wrapped.
    return new BasicResultSet(this, statement, resultSet);
  }


  /**
   * Creates a new ResultSetMetaData instance.
   * 
   * @param resultSet The ResultSet the meta data belongs to
   * @param resultSetMetaData The ResultSetMetaData created by the driver
   *  
   * @return The NetWeaver ResultSetMetaData or null if the passed driver meta data
   *         is null
   */
  protected ResultSetMetaData createResultSetMetaData(
      ResultSet resultSet, 
      ResultSetMetaData resultSetMetaData) {
    
    if (null == resultSetMetaData) {
      return null;
    }

    // The metadata wrapper gets no factory or result set reference, so it cannot create further
    // wrapped objects.
    return new BasicResultSetMetaData(resultSetMetaData);
  }


  /**
   * Creates a new DatabaseMetaData instance.
   * 
   * @param connection The Connection the meta data belongs to
   * @param databaseMetaData The DatabaseMetaData created by the driver
   *  
   * @return The NetWeaver DatabaseMetaData or null if the passed driver meta data
   *         is null
   */
  protected DatabaseMetaData createDatabaseMetaData(
      Connection connection, 
      DatabaseMetaData databaseMetaData) throws SQLException {
    
    if (null == databaseMetaData) {
      return null;
    }

    // The metadata wrapper gets the factory, so result sets it returns can be wrapped too.
    return new BasicDatabaseMetaData(this, connection, databaseMetaData);
  }


  /**
   * Creates a new Blob instance.
   * 
   * @param resultSet The ResultSet the blob value belongs to
   * @param blob The Blob created by the driver
   *  
   * @return The NetWeaver Blob or null if the passed driver blob is null
   */
  protected Blob createBlob(
      ResultSet resultSet, 
      Blob blob) throws SQLException {
    
    // The null check is redundant for the return value. It is kept so that overrides can rely on a
    // non-null blob after it.
    if (null == blob) {
      return null;
    }

    // No wrapping here: the driver's Blob is returned as is. Subclasses can override this to add
    // behaviour.
    return blob;
  }


  /**
   * Creates a new Clob instance.
   * 
   * @param resultSet The ResultSet the clob value belongs to
   * @param clob The Clob created by the driver
   *  
   * @return The NetWeaver Clob or null if the passed driver clob is null
   */
  protected Clob createClob(
      ResultSet resultSet, 
      Clob clob) throws SQLException {
    
    // Same as createBlob: the driver's Clob is passed through unchanged.
    if (null == clob) {
      return null;
    }

    return clob;
  }
}
