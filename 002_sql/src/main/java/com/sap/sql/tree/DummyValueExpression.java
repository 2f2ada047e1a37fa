/*
 * Placeholder value expression whose visiting and rendering both throw IllegalStateException, so
 * it must be replaced before the tree is used.
 */
package com.sap.sql.tree;

public class DummyValueExpression extends ValueExpression
{
  public DummyValueExpression()
  {
    super(null) ;
  }

  public void accept(SQLVisitor v)
  {
    throw new IllegalStateException("the tree contains a dummy value expression") ;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
  {
    throw new IllegalStateException("the tree contains a dummy value expression") ;
  }
  
}
