/*
 * Hint whose rendering is delegated to the expert's hintDb4ToText callback.
 */
package com.sap.sql.tree;

public class HintDb4 extends Hint {
  
  public HintDb4(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintDb4ToText(this, strBuf);
  }
}
