/*
 * Tree node for a string literal, holding its text value. accept calls both visitor hooks with no
 * children to visit, and toSqlTxt hands rendering to SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.StringLiteral;

public class StringLiteralImpl extends LiteralImpl<String> implements StringLiteral {
  
  private String value;
  
  public StringLiteralImpl(String aValue, Position position) {
    super(position);
    value = aValue;
  }
  
  public StringLiteralImpl(String aValue) {
    // With no position given, the literal defaults to PositionImpl.FIRST_POSITION instead of null.
    this(aValue, PositionImpl.FIRST_POSITION);
  }
  
  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitStringLiteralBefore(this);
    visitor.visitStringLiteral(this);
  }
  
  @Override
  public String getValue() {
    return value;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.stringLiteralToText(this, strBuf);
  }

}
