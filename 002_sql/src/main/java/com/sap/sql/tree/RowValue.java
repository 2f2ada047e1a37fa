/*
 * Root of the row value nodes; it keeps the source position and turns a node into SQL text.
 */
package com.sap.sql.tree;

public abstract class RowValue {

  private final Position position;

  RowValue(Position position) {
    this.position = position;
  }

  public abstract void accept(SQLVisitor visitor);

  abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);

  public final Position getTokenPosition() {
    return position;
  }

  /**
   * databaseVendor picks the text expert, and the node then writes itself into a fresh buffer.
   */
  public final String toSqlString(int databaseVendor) {
    SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
    StringBuilder buffer = new StringBuilder(32);
    toSqlTxt(expert, buffer);
    return buffer.toString();
  }
}
