package com.sap.sql.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * The implementation of the <code>UsedTables</code> interface.
 */
public class UsedTablesImpl 
    implements UsedTables {

  /**
   * Returns a set of strings consisting of the names of tables
   * used by a subquery. Each table name is contained only once.
   */
  public Set getTableNames() {
    // Returns null until a table is added or a set is assigned.
    return tableNames;
  }  

  public void setTableNames(Set<String> s) {
    tableNames = s;
  }

  public void addTable(String tableName)  {
    if(tableNames == null) {
      // The set is created lazily; duplicate names collapse because it is a set.
      tableNames = new HashSet<String>(1);
    }
    tableNames.add(tableName);
  } 

  // instance variables

  private Set<String> tableNames;

}
