package com.sap.sql.ejb.tree;

import com.sap.sql.tree.HostVariableValues;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SqlTextExpert;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Search condition not literally found.
 *
 * A condition, which may not be evaluate against a table, which would be filtered
 * if the complete where clause is literally found against the table.
 */
public class NeutralCondition extends SearchCondition
{
  private static final long serialVersionUID = -1866209420430902170L;

  /**
   * Does nothing, so visitors never see this node.
   */
  public void accept(SQLVisitor v)
  {
  }

  public boolean evaluate(HostVariableValues values, ResultSet rci)
      throws SQLException
  {
       // Always true, so this condition never filters a row and leaves the rest of the where
       // clause to decide.
       return true;
  }
  public void toSqlTxt(StringBuffer strBuf)
  {
     // Contributes no text, so the generated SQL is unchanged by this node.
     strBuf.append("");
  }

  public void toSqlTxt(SqlTextExpert expert, StringBuffer strBuf)
  {
    toSqlTxt(strBuf);
  } 

}
