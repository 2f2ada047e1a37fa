package com.sap.sql.tree;

import java.util.Set;

/**
 * This is an interface defining a function <code>getTableNames</code>
 * which returns a set of strings consisting of the names of tables
 * used by a subquery.
 */
public interface UsedTables {

  /**
   * Returns a set of strings consisting of the names of tables
   * used by a subquery. Each table name is contained only once.
   */
  Set getTableNames();

}
