/*
 * Hint rendered through hintDb6ToText; Db6SqlTextExpert wraps its text in an OPTGUIDELINES
 * comment.
 */
package com.sap.sql.tree;

public class HintDb6 extends Hint {
  
  public HintDb6(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintDb6ToText(this, strBuf);
  }
}
