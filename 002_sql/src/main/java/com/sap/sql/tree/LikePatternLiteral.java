/*
 * A string literal that marks a LIKE pattern; its toSqlTxt calls the expert's
 * likePatternLiteralToText.
 */
package com.sap.sql.tree;

public final class LikePatternLiteral extends StringLiteral {

  public LikePatternLiteral( String aValue, Position position ) {
    super(aValue, position);
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    expert.likePatternLiteralToText(this, strBuf);
  }

}
