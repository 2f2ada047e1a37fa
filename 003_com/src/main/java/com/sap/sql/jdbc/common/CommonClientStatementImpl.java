package com.sap.sql.jdbc.common;

import com.sap.sql.sqlparser.CommonClientSQLStatement;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.SQLStatement;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Statement whose string-based execute methods parse and check SQL first, then delegate to the
 * tree-based variants.
 */
public class CommonClientStatementImpl extends CommonStatementImpl
{
  /**
  * Create a new JDBC statement implementation for the given connection context.
  */
  public CommonClientStatementImpl(CommonConnectionContext connectionContext)
  {
    super(connectionContext);
  }
  
  /**
  * Executes a query.
  * @param sql SQL statement to be executed
  * @return ResultSet
  */
  public ResultSet executeQuery(String sql) throws SQLException
  {
    try
    {
      CommonClientSQLStatement css = new CommonClientSQLStatement(sql);
      css.checkSemantics(connectionContext.getCatalogReader());
      SQLStatement tree = css.getSQLStatement();
      // The null and zero arguments hand the tree to the tree-based method with no extra options;
      // parser errors become SQLException below.
      return executeQuery(tree, null, 0, 0);      
    }
    catch (CommonSQLParserException e)
    {
      throw new SQLException(e.getMessage());
    }
  }
  /**
  * Executes an update.
  * @param sql SQL statement to be executed
  * @return Update count
  */
  public int executeUpdate(String sql) throws SQLException
  {
    try
    {
      CommonClientSQLStatement css = new CommonClientSQLStatement(sql);
      css.checkSemantics(connectionContext.getCatalogReader());
      SQLStatement tree = css.getSQLStatement();
      // The same parse, check and delegate order as executeQuery, here for update counts.
      return executeUpdate(tree, null, 0, 0);
    }
    catch (CommonSQLParserException e)
    {
      throw new SQLException(e.getMessage());
    }
  }

  /**
   * Executes a statement.
   * @param sql SQL statement to be executed
   * @return true for ResultSet, false for Update count
   */
  public boolean execute(String sql) throws SQLException
  {
    try
    {
      CommonClientSQLStatement css = new CommonClientSQLStatement(sql);
      css.checkSemantics(connectionContext.getCatalogReader());
      SQLStatement tree = css.getSQLStatement();
      // Returns true when the statement yields a result set, false for an update count.
      return execute(tree, null, 0, 0);
    }
    catch (CommonSQLParserException e)
    {
      throw new SQLException(e.getMessage());
    }
  }  

  /**
  * Returns the result set meta data of a select statement.
  * @return the result set meta data
  */
  protected CommonResultSetMetaData createMetaData(GeneralSelectStatement selectTree) throws SQLException
  {
    // Metadata is built from the select tree alone, without querying the database.
    return new CommonResultSetMetaData(selectTree);
  }
}
