/*
 * Table constraint that writes a FOREIGN KEY clause after the parent's text. It lists the
 * constrained columns, then REFERENCES with the table and, if any, the referenced columns. Each
 * name goes through the expert's delimited identifier form.
 */
package com.sap.sql.tree;

import java.util.Iterator;
import java.util.List;

public class ReferentialConstraintDefinition extends TableConstraint {

  private final List<String> columnNames;
  private final String referencedTableName;
  private final List<String> referencedColumnNames;

  /** 
   * Constructor for referential constraint definition.
   * @param colNames a non <code>null</code> list of strings. 
   * @param tableName a non <code>null</code> string.
   * @param refColNames a non <code>null</code> list of strings. 
   */
  public ReferentialConstraintDefinition(List<String> colNames, String tableName, List<String> refColNames) {
    columnNames = colNames;
    referencedTableName = tableName;
    referencedColumnNames = refColNames;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    super.toSqlTxt(expert, strBuf);
    strBuf.append("FOREIGN KEY ("); 
    Iterator<String> columnNameIterator = columnNames.iterator();
    // colNames must hold at least one name, because next() is called before hasNext() is checked.
    expert.toDelimitedIdentifier(columnNameIterator.next(), strBuf);
    while (columnNameIterator.hasNext()) {
      strBuf.append(", ");
      expert.toDelimitedIdentifier(columnNameIterator.next(), strBuf);
    }
    strBuf.append(")");
    strBuf.append(" REFERENCES ");
    expert.toDelimitedIdentifier(referencedTableName, strBuf);
    // An empty referenced column list leaves out the parenthesised list, so REFERENCES is followed
    // by the table name alone.
    if (referencedColumnNames.size() > 0) {
      strBuf.append(" (");
      Iterator<String> referencedIterator = referencedColumnNames.iterator(); 
      expert.toDelimitedIdentifier(referencedIterator.next(), strBuf);
      while (referencedIterator.hasNext()) {
        strBuf.append(", ");
        expert.toDelimitedIdentifier(referencedIterator.next(), strBuf);
      }
      strBuf.append(")");
    }
    
  }

  // Referential constraint definitions are not visited.
  public void accept(SQLVisitor visitor) {
  }

}
