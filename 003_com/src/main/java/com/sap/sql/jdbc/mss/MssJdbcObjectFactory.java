/*
 * Supplies the Mss wrappers for result sets, statements and prepared statements created through
 * the basic factory, and refuses Blob and Clob creation by throwing an SQLException.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MssJdbcObjectFactory extends BasicJdbcObjectFactory
{
  MssJdbcObjectFactory(Connection con)
  {
    super(con);
  }

  protected Blob createBlob(ResultSet result, Blob blob) throws SQLException
  {
    // Every Blob request fails with an SQLException instead of returning a wrapper.
    throw new SQLException("unsupported");
  }

  protected Clob createClob(ResultSet result, Clob clob) throws SQLException
  {
    throw new SQLException("unsupported");
  }

  protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException
  {
    return new MssResultSet(this, stmt, resultSet);
  }

  protected Statement createStatement(Connection con, Statement stmt) throws SQLException
  {
    // A null statement is passed through as null rather than wrapped.
    if (null == stmt)
    {
      return null;
    }
    else
    {
      return new MssStatement(this, con, stmt);
    }
  }

  protected PreparedStatement createPreparedStatement(Connection con, PreparedStatement stmt, String sql) throws SQLException
  {
    return new MssPreparedStatement(this, con, stmt, sql);
  }
}
