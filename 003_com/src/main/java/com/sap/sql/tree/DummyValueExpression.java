/*
 * A ValueExpression placeholder: visiting and SQL text rendering both throw IllegalStateException,
 * so a tree containing it cannot be walked or printed.
 */
package com.sap.sql.tree;

public class DummyValueExpression
  implements ValueExpression
{
  public void accept( SQLVisitor v )
  {
    throw new java.lang.IllegalStateException( "the tree contains a dummy value expression" );
  }

  public void toSqlTxt( SqlTextExpert expert, StringBuffer strBuf )
  {
    throw new java.lang.IllegalStateException( "the tree contains a dummy value expression" );
  }
}
