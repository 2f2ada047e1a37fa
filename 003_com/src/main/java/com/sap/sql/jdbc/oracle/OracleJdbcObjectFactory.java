package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Oracle JDBC factory implementation for objects wrapped
 * within BasicXXXX objects.
 */
public class OracleJdbcObjectFactory extends BasicJdbcObjectFactory {

  /**
   * Construct JDBC object factory
   * @param con the connection associated with the factory
   */
  OracleJdbcObjectFactory(Connection con) {
    super(con);
  }

  protected PreparedStatement createPreparedStatement(Connection con,
                                                 PreparedStatement pstmt,
                                                 String sql)
    throws SQLException {
      // Wraps every prepared statement so Oracle-specific behaviour applies to it.
      return new OraclePreparedStatement(this,con,pstmt,sql);
  }

  protected Blob createBlob(ResultSet result, Blob blob) throws SQLException {
    // A SQL NULL LOB stays null instead of being wrapped.
    if (null == blob) return null;

    return new OracleBlob(blob);
  }

  protected Clob createClob(ResultSet result, Clob clob) throws SQLException {
    if (null == clob) return null;

    return new OracleClob(clob);
  }
}
