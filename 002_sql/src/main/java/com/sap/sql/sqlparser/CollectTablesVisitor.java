/*
 * Collects the names of every table reference visited into a HashSet, so duplicates collapse;
 * getTables returns that same set, not a copy.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects all table names occuring in an SQL tree.
 *
 */
public class CollectTablesVisitor extends SQLVisitor {
   Set set = new HashSet();
   
   public CollectTablesVisitor() {
      super();
   } 
   
   public void visitTableReference(TableReference x) {
      set.add(x.getTableName());
   }
   
   public Set getTables() {
      return set;
   }
}
