package com.sap.sql.tree;

public abstract class TableConstraint extends TableElement {

  // variables

  /**
   * Constraint name is optional. If no name is provided, this field is <code>
   * null</code>.
   */
  private String name = null;

  // set methods
  public void setName(String aName) {
    this.name = aName;
  }

  /**
   * Writes only the optional CONSTRAINT name prefix; subclasses append the constraint body after
   * calling this.
   */
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    if (name != null) {
      // The trailing space separates the name from the constraint body that subclasses append.
      strBuf.append("CONSTRAINT ");
      expert.toDelimitedIdentifier(name, strBuf);
      strBuf.append(" ");
    }
  }
  
}
