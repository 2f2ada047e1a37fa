package com.sap.sql.jdbc.hdb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * the porting factory instantiates the database specific porting objects and ensures that a properly initialized ported
 * connection or data source is returned
 * 
 */
public class HdbPortingFactory implements DbPortingFactory {
  final protected static String TECHNICAL_DATABASE_NAME = "HDB";

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.sap.sql.jdbc.basic.DbPortingFactory#isJdbcDriverSupported(java.sql.Connection)
   */
  public boolean isJdbcDriverSupported(Connection connection) throws SQLException {
    // check for correct name
    if (!connection.getMetaData().getDriverName().equals("HDB"))
      return false;
    
    // check the package of the received connection class
    String myclass = connection.getClass().getPackage().getName();
    // Both checks must pass. The driver name must equal "HDB" exactly, and the connection class
    // must sit in one of these packages, so a connection class from any other package is refused.
    if ( !(myclass.equals("com.sap.db.jdbc")
          || myclass.equals("com.sap.db.jdbc.trace")
          || myclass.equals("com.sap.db.jdbcext")) )
      return false;
    
    return true;
  }

  /**
   * The HdbConnection constructor may set client info, so this can throw.
   */
  public Connection createPortedConnection(Connection connection) throws SQLException {
    return new HdbConnection(connection);
  }
  
	@Override
	public BasicDbPortingServices createDbPortingServices(Connection connection) throws SQLException {
		return new HdbPortingServices(connection);
	}

  @Override
  public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection) throws SQLException {
    return new HdbSQLExceptionAnalyzer(connection);
  }

}
