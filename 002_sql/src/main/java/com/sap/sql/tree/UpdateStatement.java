/*
 * Tree node for an UPDATE statement with a target table, a list of SET clauses, an optional WHERE
 * condition and optional hints. accept walks the table, each non-null set clause and the where
 * clause between the before and after callbacks. toSqlTxt writes the statement text and hands
 * dialect details to the SqlTextExpert.
 */
package com.sap.sql.tree;

/**
 * This class represents an UPDATE statement.
 */
public class UpdateStatement extends SQLStatement {

  // instance variables

  private final  TableReference table;
  private final  SetClause[] setClauseList;
  private SearchCondition whereClause = null; 
  /**
   * Set only through setHints; accept does not visit hints, only toSqlTxt writes them.
   */
  private Hint[] hints;

  // constructors

  /** creates a <code>UpdateStatement</code> without a where-clause. */
  public UpdateStatement(TableReference aTable, SetClause[] aSetClauseList) {
    this(aTable, aSetClauseList, null);
  }

  /** creates a <code>UpdateStatement</code> with a where-clause. */
  public UpdateStatement(TableReference aTable,
		   SetClause[] aSetClauseList, SearchCondition aWhereClause) {
    this.table = aTable;
    this.setClauseList = aSetClauseList;
    this.whereClause = aWhereClause;
  }

  public void accept(SQLVisitor visitor) {
    // The visitor gets the statement type, 8, before any callback runs.
    visitor.setStatemntType(this.getStatementType());
    visitor.visitUpdateStatementBefore(this);
    if (table!=null) {
      table.accept(visitor);
    }
    if (setClauseList!=null) {
      for (int i=0;i<setClauseList.length;i++) {
        if (setClauseList[i]!=null)
          setClauseList[i].accept(visitor);
      }
    }
    if (whereClause!=null) {
      whereClause.accept(visitor);
    }
    visitor.visitUpdateStatement(this);
  }

  // get and set methods

  public TableReference getTable() {
    return table;
  }

  public SetClause[] getSetClauseList() {
    return setClauseList;
  }

  public SearchCondition getWhereClause() {
    return whereClause;
  }

  /**
   * Set the where clause of an UPDATE statement.
   */
  public void setWhereClause(SearchCondition sc){
    whereClause=sc;
  }

  // protected method from SQLStatement

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    strBuf.append("UPDATE ");
    // Hints are written right after the UPDATE keyword, before the table; a null or empty array
    // writes nothing.
    if (hints!=null && hints.length>0) {
      expert.hintArrayToText(hints,strBuf);
    }
    table.toSqlTxt(expert,strBuf);
    strBuf.append(" SET ");
    // Requires at least one set clause; the following ones are joined by a bare comma with no
    // space.
    setClauseList[0].toSqlTxt(expert,strBuf);   
    for (int set_i=1; set_i<setClauseList.length; set_i++) {
      strBuf.append(",");
      setClauseList[set_i].toSqlTxt(expert,strBuf);
    }
    if (whereClause!=null) {
      strBuf.append(" WHERE "); 
      whereClause.toSqlTxt(expert,strBuf);
    }
    // Lets the expert append trailing text once the whole statement, including WHERE, is written.
    expert.endOfSQLStatement(this,strBuf);
  }

  // method from SQLStatement

  public int getStatementType() {
    // The same code is handed to the visitor at the start of accept.
    return 8;
  }

  public String getStatementTypeName() {
    return "UPDATE";
  }

  // others

  public void setHints(Hint[] hints) {
    this.hints = hints;
  }
}
