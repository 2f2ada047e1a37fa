/*
 * Represents a DELETE statement as a target table plus an optional search condition and optional
 * hints, and renders it as DELETE [hints] FROM table [WHERE condition].
 */
package com.sap.sql.tree;

public class DeleteStatement extends SQLStatement {
  private TableReference   table ;
  private SearchCondition  whereClause = null ;
  private Hint[]           hints;

  public DeleteStatement(TableReference aTable, SearchCondition aWhereClause)
  {
    table        = aTable ;
    whereClause  = aWhereClause ;
  }

  public DeleteStatement(TableReference aTable)
  {
    table = aTable ;
  }


  public void accept(SQLVisitor visitor) {
    // The visitor learns the statement type, 16, before any node is visited.
    visitor.setStatemntType(this.getStatementType()) ;  
    visitor.visitDeleteStatementBefore(this);
    if (table != null)
      table.accept(visitor);
    if (whereClause != null)
      whereClause.accept(visitor);
    visitor.visitDeleteStatement(this);
  }

  public TableReference getTable() {
    return table;
  }

  public SearchCondition getWhereClause() {
    return whereClause;
  }

  public void setWhereClause(SearchCondition sc) {
    whereClause = sc;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
  {
    strBuf.append("DELETE ");
    // Hints are handed to the expert, which decides what to write; a dialect such as
    // Db6SqlTextExpert writes nothing here and emits the hint later through endOfSQLStatement.
    if (hints != null && hints.length > 0) {
      expert.hintArrayToText(hints, strBuf);
    }
    strBuf.append("FROM ");
    // Unlike accept, this dereferences table without a null check, so rendering needs a table.
    table.toSqlTxt(expert,strBuf);
    if (whereClause != null) {
      strBuf.append(" WHERE ");
      whereClause.toSqlTxt(expert,strBuf);
    }
    expert.endOfSQLStatement(this,strBuf);
  }
  
  /**
   * Hints are used only for rendering; accept does not visit them.
   */
  public void setHints(Hint[] hints) {
	  this.hints = hints;
  }
      
  public int getStatementType() {
    return 16;
  }
 
  public String getStatementTypeName() {
    return "DELETE" ;
  } 
  
      
}
