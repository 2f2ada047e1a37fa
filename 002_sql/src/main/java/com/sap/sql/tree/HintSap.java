/*
 * Hint that passes its text to the expert's hintSapToText callback for rendering.
 */
package com.sap.sql.tree;

public class HintSap extends Hint {
  
  public HintSap(String text) {
    super(text);    
  }
    
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintSapToText(this, strBuf);
  }                      
}
