package com.sap.sql.jdbc.common;

import com.sap.sql.sqlparser.CommonClientSQLStatement;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.trace.SQLTraceContext;
import com.sap.sql.tree.SQLStatement;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Client variant of the common connection: every SQL string is parsed and checked against the
 * connection's catalog reader before any statement object is built.
 */
public class CommonClientConnectionImpl extends CommonConnectionImpl
{
  /**
  * Create a new common client connection.
  * @param connectionContext common connection context
  */
  public CommonClientConnectionImpl(CommonConnectionContext connectionContext) throws SQLException
  {
    super(connectionContext);
  }
  
  /**
  * Creates a statement.
  * @return statement
  */
  public Statement createStatement() throws SQLException
  {
    return new CommonClientStatementImpl(connectionContext);
  }
  
  /**
  * Parses and checks a SQL string without preparing it.
  * @param sql SQL statement to parse
  * @return the parsed statement tree
  */
  public SQLStatement preprepareStatement(String sql) throws SQLException
  {
    // Parser failures are rethrown as a plain SQLException carrying only the parser message, so
    // callers see one exception type.
    CommonClientSQLStatement css;
    try
    {
      css = new CommonClientSQLStatement(sql);
      // The semantic check runs before the tree is returned, so a tree from this method has
      // already passed the catalog check.
      css.checkSemantics(connectionContext.getCatalogReader());
    }
    catch (CommonSQLParserException e)
    {
      throw new SQLException(e.getMessage());
    }
    return css.getSQLStatement();
  }
  
  /**
  * Prepares a statement. This is a common jdbc extension.
  * @param sql SQL statement to prepare
  * @return prepared statement
  */
  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    // A trace context with no source, line or timestamp is attached, unlike the four-argument
    // overload.
    PreparedStatement stmt = new CommonClientPreparedStatement(connectionContext, sql, new SQLTraceContext());
    return stmt;
  }

  /**
  * Prepares a statement given the AST. This is a common jdbc extension.
  * @param tree SQL AST to prepare
  * @return prepared statement
  */
  public PreparedStatement prepareStatement(SQLStatement tree) throws SQLException
  {
    // The tree is passed on without a semantic check here, so callers should hand in a tree from
    // preprepareStatement or one checked elsewhere.
    PreparedStatement stmt = new CommonClientPreparedStatement(connectionContext, tree);
    return stmt;
  }  

  /**
  * Prepares a statement. This is a common jdbc extension to prepare a sql string with trace parameters.
  * @param sql SQL statement to prepare
  * @param source trace source
  * @param line trace line number
  * @param timestamp trace timestamp
  * @return prepared statement
  */
  public PreparedStatement prepareStatement(String sql, String source, int line, long timestamp) throws SQLException
  {
    return new CommonClientPreparedStatement(connectionContext, sql, new SQLTraceContext(timestamp, source, line));
  }

  /**
  * Returns the database metadata.
  * @return database metadata
  */
  public DatabaseMetaData getMetaData() throws SQLException
  {
    return new CommonDatabaseMetaData(this);
  }
  
}
