/*
 * Gives access to the database statement behind a common statement, chosen by result set type, and
 * to the prepared statement behind it.
 */
package com.sap.sql.control;

import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ExtendedStatement;

import java.sql.SQLException;

public interface StatementManagerCommonStatement {

  public ExtendedStatement getDbStmt(int resultSetType) throws SQLException;

  public ExtendedPreparedStatement getDbPrepStmt() throws SQLException;

}
