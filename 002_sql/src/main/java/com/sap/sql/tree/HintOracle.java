/*
 * Hint whose rendering is delegated to the expert's hintOracleToText callback.
 */
package com.sap.sql.tree;

public class HintOracle extends Hint {
  
  public HintOracle(String aText) {
    super(aText);
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.hintOracleToText(this, strBuf);
  }
}
