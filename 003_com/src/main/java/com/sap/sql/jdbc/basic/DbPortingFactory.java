package com.sap.sql.jdbc.basic;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Factory interface for the exchangable services for Dbsl JDBC driver
 */
public interface DbPortingFactory {
  
  /**
   * Checks if a given JDBC driver is supported by the actual porting layer.
   * 
   * @param connection JDBC connection 
   * 
   * @return True if the JDBC driver is supported by the actual porting layer
   */
  public boolean isJdbcDriverSupported(Connection connection) throws SQLException;


  /**
   * Creates a JDBC connection that must contain all NetWeaver
   * specific functionality
   * 
   * @param realConnection JDBC connection delivered from the driver
   * 
   * @return NetWeaver JDBC connection or null if creation of NetWeaver connection fails
   */
  public Connection createPortedConnection(Connection realConnection) throws SQLException;

  
  /**
   * Factory method for creating a DbPortingServices instance of this factory
   * 
   * @param connection The connection to create the service for
   * @return DbPortingServices instance
   */
  public BasicDbPortingServices createDbPortingServices(Connection connection) throws SQLException;


  /**
   * Factory method for creating a SQL exception handler of this factory
   * 
   * @param connection The connection to create the exception handler for
   * @return SQLExceptionAnalyzer instance
   */
  public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection) throws SQLException;
}
