/*
 * Carries raw hint text; each subclass routes rendering to its own expert callback.
 */
package com.sap.sql.tree;

public abstract class Hint {
  protected String text;
  
  public Hint(String aText) {
    text = aText;    
  }
               

  abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);
}
