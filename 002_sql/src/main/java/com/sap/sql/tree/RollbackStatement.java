/*
 * Statement node for ROLLBACK: accept only reports its type to the visitor, and toSqlTxt writes
 * nothing, so toSqlString returns an empty string.
 */
package com.sap.sql.tree;

public class RollbackStatement extends SQLStatement {

  public void accept(SQLVisitor visitor) {
    visitor.setStatemntType(getStatementType());
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
  }

  @Override
  public int getStatementType() {
    return ROLLBACK;    
  }

  @Override
  public String getStatementTypeName() {
    return "ROLLBACK";
  }
}
