/*
 * Placeholder search condition shared as one instance; accept, toSqlTxt and evaluate each throw
 * IllegalStateException, so a tree holding it must have it replaced before being visited, rendered
 * or evaluated.
 */
package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DummySearchCondition extends SearchCondition
{
  /**
   * Created eagerly; the private constructor makes getInstance the only source.
   */
  private static final DummySearchCondition INSTANCE= new DummySearchCondition() ;

  private DummySearchCondition()
  {
  }

  public void accept(SQLVisitor v)
  {
    throw new IllegalStateException("the tree contains a dummy search condition") ;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
  {
    throw new IllegalStateException("the tree contains a dummy search condition") ;
  }
  

  public boolean evaluate(HostVariableValues values, ResultSet rs)
       throws SQLException
  {
    throw new IllegalStateException("the tree contains a dummy search condition") ;
  }

  

  public static DummySearchCondition getInstance()
  {
    return INSTANCE ;
  }
}
