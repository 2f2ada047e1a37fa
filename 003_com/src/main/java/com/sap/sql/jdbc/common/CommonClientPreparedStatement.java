package com.sap.sql.jdbc.common;

import com.sap.sql.sqlparser.CommonClientSQLStatement;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.SQLStatement;

import java.sql.SQLException;

/**
 * Prepared statement whose SQL string is parsed and checked on the client side before
 * initStatement sees it.
 */
public class CommonClientPreparedStatement extends CommonPreparedStatement
{
  /**
  * Create a new common client prepared statement.
  * @param connectionContext common connection context
  * @param aStmtString statement string
  * @param traceContext trace context
  */
  public CommonClientPreparedStatement(CommonConnectionContext connectionContext, String aStmtString, TraceContext traceContext) throws SQLException
  {
    super(connectionContext);
    // Set before parsing, so the trace context is already in place even if parsing fails.
    this.traceContext = traceContext;
    try
    {
      CommonClientSQLStatement css = new CommonClientSQLStatement(aStmtString);
      // The check needs the catalog reader of the context; a context whose reader was cleared by
      // closeCommonConnectionContext cannot be used here.
      css.checkSemantics(connectionContext.getCatalogReader());
      initStatement(css.getSQLStatement());
    }
    catch (CommonSQLParserException e)
    {
      throw new SQLException(e.getMessage());
    }
  }
  
  /**
  * Create a new common client prepared statement from a statement tree.
  * @param connectionContext common connection context
  * @param aStmtTree statement tree
  */
  public CommonClientPreparedStatement(CommonConnectionContext connectionContext, SQLStatement aStmtTree) throws SQLException
  {
    // The tree constructor does not parse or check anything and sets no trace context.
    super(connectionContext, aStmtTree);
  }

}
