/*
 * Hint whose rendering is delegated to the expert's hintDb2ToText callback.
 */
package com.sap.sql.tree;

public class HintDb2 extends Hint {  
  public HintDb2(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintDb2ToText(this, strBuf);
  }
}
