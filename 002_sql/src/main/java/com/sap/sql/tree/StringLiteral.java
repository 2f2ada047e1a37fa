/*
 * Tree node for a string literal holding its raw value; the SQL text, including any quoting, is
 * written by the SqlTextExpert.
 */
package com.sap.sql.tree;

public class StringLiteral extends Literal {
  
  // constructor

  public StringLiteral(String aValue, Position position) {
    super(position);
    value = aValue;
  }

  public StringLiteral(String aValue) {
    // Without an explicit position, PositionImpl.FIRST_POSITION is used.
    this(aValue,PositionImpl.FIRST_POSITION);
  }

  public void accept(SQLVisitor visitor) {
    // A literal has no children, so the two visitor callbacks run back to back.
    visitor.visitStringLiteralBefore(this);
    visitor.visitStringLiteral(this);
  }

  // get and set methods

  public String getValue(){
    return value;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.stringLiteralToText(this, strBuf);
  }

  // instance variables

  private String value;
}
