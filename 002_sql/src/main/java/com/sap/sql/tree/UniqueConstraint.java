package com.sap.sql.tree;

import java.util.Iterator;
import java.util.List;

/**
 * This class gathers the information used in a table 
 * unique constraint.
 */
public class UniqueConstraint extends TableConstraint {

  /**
   * The type of the unique constraint represented by the 
   * <em> this </em> instance.
   *
   * @see UniqueSpecifiation
   */
  UniqueSpecifiation uniqueSpecifiation;

  /**
   * The column name list of the <em>this</em> instance.
   */
  List<String> columnNameList;

  // get method
  public List<String> getColumnNameList() {
    return columnNameList;
  }

  public UniqueSpecifiation getUniqueSpecifiation() {
    return uniqueSpecifiation;
  }

  /**
   * Private; instances are created only through the factory methods.
   */
  private UniqueConstraint(UniqueSpecifiation specifiation, List<String> list) {
    uniqueSpecifiation = specifiation;
    columnNameList = list;
  }

  /**
   * The list is stored as given and must not be empty for toSqlTxt.
   */
  public static UniqueConstraint createPrimaryKey(List<String> list){
    return new UniqueConstraint(UniqueSpecifiation.PRIMARY_KEY, list);
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // Writes the optional CONSTRAINT name prefix first.
    super.toSqlTxt(expert, strBuf);
    Iterator<String> iterator = columnNameList.iterator();
    // Any specification other than PRIMARY_KEY is written as UNIQUE.
    if (uniqueSpecifiation == UniqueSpecifiation.PRIMARY_KEY) {
      strBuf.append("PRIMARY KEY (");
    } else {
      strBuf.append("UNIQUE (");
    }
    // The first column has no separator; an empty list throws NoSuchElementException, e.g.
    // "PRIMARY KEY (A,B)".
    expert.toDelimitedIdentifier(iterator.next(), strBuf);
    while (iterator.hasNext()) {
      strBuf.append(",");
      expert.toDelimitedIdentifier(iterator.next(), strBuf);
    }
    strBuf.append(")");
  }

  /**
   * Column names are plain strings, so there are no children to visit.
   */
  public void accept(SQLVisitor visitor) {
    visitor.visitUniqueConstraintBefore(this);
    visitor.visitUniqueConstraint(this);
  }
}
