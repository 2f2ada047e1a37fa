package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

public class MssInetStatement extends BasicStatement
{
  public MssInetStatement(BasicJdbcObjectFactory factory, Connection conn, Statement stmt)
  {
    super(factory, conn, stmt);
  }

  /**
   * Rewrites SELECT ... FOR UPDATE into a SQL Server lock hint. The hint is placed before WHERE or
   * ORDER, or appended at the end, and the FOR UPDATE tail is dropped.
   */
  public ResultSet executeQuery(String sql) throws SQLException
  {
    String sqlLC = sql.toLowerCase(Locale.ENGLISH);
    int iFor;
    // check for SELECT..FOR UPDATE stmt
    if (sqlLC.trim().startsWith("select"))
    {
      sqlLC = sqlLC.replace('\r', ' ');
      sqlLC = sqlLC.replace('\n', ' ');
      sqlLC = sqlLC.replace('\t', ' ');
      if ((iFor = sqlLC.indexOf(" for update")) > 0)
      {
        // no skipping of commented segments (also possible but relatively unrealistic is something like ... /* hello */ for update)
        // no skipping of quoted segments (also possible but highly unrealistic is something like ... where name = ' order by ' for update)
        // get position of FROM
        int iFrom = sqlLC.indexOf(" from ") + 1;
        // check if WHERE exists
        int iHint = sqlLC.indexOf(" where ", iFrom);
        if (iHint < 0)
        {
          // if not, look for ORDER
          iHint = sqlLC.indexOf(" order ", iFrom);
        }
        String rewSql;
        if (iHint > 0)
        {
          // insert hint before WHERE or ORDER
          rewSql = sql.substring(0, iHint) + " WITH (UPDLOCK,HOLDLOCK)" + sql.substring(iHint, iFor);
        }
        else
        {
          // append hint at end 
          rewSql = sql.substring(0, iFor) + " WITH (UPDLOCK,HOLDLOCK)";
        }
        return super.executeQuery(rewSql);
      }
    }
    return super.executeQuery(sql);
  }
}
