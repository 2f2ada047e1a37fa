package com.sap.sql.tree;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents a CREATE TABLE statement.
 */
public class TableDefinition extends SQLStatement {

  // more instance variables

  private final List<TableElement> tableElementList;
  private final TableReference table;

  // constructors

  /**
   * Creates a new instance of <code>TableDefinition</code>.
   *
   * @param aTable Name of the table. Must not be <code>null</code>.
   * @param aTableElementList List of table elements. Must not be <code>null</code>.
   */
  public TableDefinition(TableReference aTable, List<TableElement> aTableElementList) {
    // Neither argument is checked for null here; toSqlTxt and accept fail later if either is null.
    this.table = aTable;
    this.tableElementList = aTableElementList;
  }

  /**
   * Elements are visited in list order.
   */
  public void accept(SQLVisitor visitor) {
    visitor.visitTableDefinitionBefore(this);
    for (TableElement element : tableElementList) {
      element.accept(visitor);
    }
    visitor.visitTableDefinition(this);
  }

  // protected method

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    strBuf.append("CREATE TABLE ");
    table.toSqlTxt(expert, strBuf);
    Iterator<TableElement> iterator = tableElementList.iterator();
    strBuf.append(" (");
    // The first element is written without a separator; an empty element list throws
    // NoSuchElementException here.
    iterator.next().toSqlTxt(expert, strBuf);
    while (iterator.hasNext()) {
      // Only elements after the first are preceded by a comma, e.g. "CREATE TABLE T (A INT, B
      // INT)".
      strBuf.append(", ");
      iterator.next().toSqlTxt(expert, strBuf);
    }
    strBuf.append(")");
  }

  // method from SQLStatement

  public int getStatementType() {
    return 512;
  }

  public String getStatementTypeName() {
    return "CREATE TABLE";
  }

  // get and set methods

  public List<TableElement> getTableElementList() {
    return this.tableElementList;
  }

  public TableReference getTableName() {
    return this.table;
  }
}
