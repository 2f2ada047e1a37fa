/*
 * Passes the connection to the inherited analyzer and adds no behavior.
 */
package com.sap.sql.jdbc.db4;

import java.sql.Connection;

public class Db4TbxSQLExceptionAnalyzer extends Db4SQLExceptionAnalyzer {

  public Db4TbxSQLExceptionAnalyzer(Connection con) {
    super(con);
  }

}
