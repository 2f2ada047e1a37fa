package com.sap.sql.ejb.general;

import com.sap.sql.tree.SQLStatement;

import java.util.Properties;

/**
 * This interface has to be implemented by all SQL Checker classes.
 *
 *
 */
public interface SQLChecker
{
  /**
   * Called before checkSQLStatement; any failure is reported by throwing, so callers must handle
   * Exception.
   */
  void setProperties(Properties props) throws Exception;

  /**
   * Checks if the SQL Statement is correct.
   */
  void checkSQLStatement(SQLStatement sqlStatement) throws Exception;
}
