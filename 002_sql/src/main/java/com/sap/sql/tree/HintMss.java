/*
 * Hint whose rendering is delegated to the expert's hintMssToText callback.
 */
package com.sap.sql.tree;

public class HintMss extends Hint {
  
  public HintMss(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintMssToText(this, strBuf);
  }
}
