package com.sap.sql.jdbc.db4;

import java.sql.Connection;

/**
 * This is the DB2 UDB implementation of the SQLExceptionAnalyzer for AS/400 native JDBC driver
 *
 */
public class Db4NtvSQLExceptionAnalyzer extends Db4SQLExceptionAnalyzer
{
  public Db4NtvSQLExceptionAnalyzer(Connection con) {
    super(con);
  }
}
