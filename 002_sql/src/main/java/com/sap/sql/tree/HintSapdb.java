/*
 * Hint whose rendering is delegated to the expert's hintSapdbToText callback.
 */
package com.sap.sql.tree;

public class HintSapdb extends Hint {
  
  public HintSapdb(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintSapdbToText(this, strBuf);
  }
}
