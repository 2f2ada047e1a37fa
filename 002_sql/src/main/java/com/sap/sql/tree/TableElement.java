package com.sap.sql.tree;

/**
 * This class represents an element of a CREATE TABLE statement.
 */

public abstract class TableElement {

  // others

  abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

  /**
   * Subclasses must call the visitor's before and after callbacks themselves.
   */
  public abstract void accept(SQLVisitor visitor);

}
