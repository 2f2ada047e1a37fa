package com.sap.sql.jdbc.common;

import com.sap.sql.tree.CreateViewStatement;

import java.sql.SQLException;

/**
 * Interface of a statement analyzer for create view statements.
 */
public interface CreateViewStatementAnalyzer {

  /**
   * Parse the given SQL string and preprocess it.
   */
  public CreateViewStatement preprepare(String sql) throws SQLException;
  
  /**
   * Parses the given SQL string and performs the following steps:
   * <UL>
   * <LI>Syntax and semantics check, including a dereferencing of objects:
   * check, that tables/views/columns exist as accessible objects. In general
   * for accessing the semantic information, the database catalog is used.
   * <LI>If necessary, the query is normalized, e.g. by converting SELECT * into
   * explicit select list.
   * </UL>
   * Then a new normalized SQL string is returned.
   */
  public String checkAndNormalize(String sql) throws SQLException;
}
