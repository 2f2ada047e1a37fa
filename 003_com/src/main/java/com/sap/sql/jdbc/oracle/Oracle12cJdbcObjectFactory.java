/*
 * Supplies the Oracle 12c wrappers: each factory method wraps a driver statement, prepared
 * statement or result set in its Oracle12c counterpart, passing this factory and the owning
 * connection or statement along.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Oracle12cJdbcObjectFactory extends BasicJdbcObjectFactory {
  Oracle12cJdbcObjectFactory(Connection connection) {
    super(connection);
  }

  protected Statement createSatement(Connection conn, java.sql.Statement statement) throws SQLException {
    return new Oracle12cStatement(this, conn, statement);
  }

  @Override
  protected PreparedStatement createPreparedStatement(Connection conn, java.sql.PreparedStatement preparedStatement, String pszSQL) throws SQLException {
    return new Oracle12cPreparedStatement(this, conn, preparedStatement, pszSQL);
  }
  
  @Override
  protected ResultSet createResultSet(Statement statement, java.sql.ResultSet resultSet) throws SQLException {
    return new Oracle12cResultSet(this, statement, resultSet);
  }
}
