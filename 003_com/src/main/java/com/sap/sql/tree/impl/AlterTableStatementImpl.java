/*
 * Immutable ALTER TABLE statement node that holds a table name and one action, lets a visitor walk
 * it and renders its SQL text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AlterTableAction;
import com.sap.sql.tree.AlterTableStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;

public class AlterTableStatementImpl extends SQLStatementImpl implements AlterTableStatement {

  private final AlterTableAction action;
  
  private final String tablename;

  /**
   * Package-private, so instances come from code in this package such as
   * AlterTableStatementBuilderImpl.
   */
  AlterTableStatementImpl(String aTable, AlterTableAction aAction) {
    this.tablename = aTable;
    this.action = aAction;
  }

  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitAlterTableStatementBefore(this);
    // Requires a non-null action; there is no null check before visiting it.
    this.action.accept(visitor);
    visitor.visitAlterTableStatement(this);
  }

  // ___________________________________________________________________________

  // SQL Text

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // Nothing is placed between the delimited table name and the action text, so the action's
    // output sets its own spacing.
    strBuf.append("ALTER TABLE ");
    SQLIdentifier.toDelimitedIdentifier(strBuf, tablename);
    action.toSqlTxt(expert, strBuf);
  }

  @Override
  public int getStatementType() {
    return SQLStatement.ALTER_TABLE;
  }

  @Override
  public String getStatementTypeName() {
    return "ALTER TABLE";
  }
  
  public AlterTableAction getAlterTableAction() {
      return action;
  }
  
  public String getTableName() {
	  return tablename;
  }

}
