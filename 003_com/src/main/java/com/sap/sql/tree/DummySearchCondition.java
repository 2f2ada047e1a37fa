/*
 * A SearchCondition placeholder: visiting, SQL text rendering and evaluation each throw
 * IllegalStateException, so a tree still holding it fails on first use.
 */
package com.sap.sql.tree;

public class DummySearchCondition
  implements SearchCondition
{
  public void accept( SQLVisitor v )
  {
    throw new java.lang.IllegalStateException( "the tree contains a dummy search condition" );
  }

  public void toSqlTxt( SqlTextExpert expert, StringBuffer strBuf )
  {
    throw new java.lang.IllegalStateException( "the tree contains a dummy search condition" );
  }

  /**
   * Throws before reading values or rs, so no SQLException comes from here.
   */
  public boolean evaluate( HostVariableValues values, java.sql.ResultSet rs ) throws java.sql.SQLException
  {
    throw new java.lang.IllegalStateException( "the tree contains a dummy search condition" );
  }
}
