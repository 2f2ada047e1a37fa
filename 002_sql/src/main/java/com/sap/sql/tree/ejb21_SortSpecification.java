package com.sap.sql.tree;

/**
 * This class extends the <code>SortSpecification</code> class so it
 * can also be used to hold an index instead of a column name.
 */
public class ejb21_SortSpecification extends SortSpecification {

  private static final long serialVersionUID = 2204415979235245123L;
  private final boolean isNative;
  // constructor
  public ejb21_SortSpecification(String aColumnName) {
    super(aColumnName,false,null);
    isNative = false;
  }

  public ejb21_SortSpecification(String aColumnName, boolean isDescending) {
    super(aColumnName,isDescending,null);
    isNative = false;
  }

  public ejb21_SortSpecification(String aColumnName, boolean isDescending,
                                Position pos) {
    super(aColumnName,isDescending,pos);
    isNative = false;
  }

  /**
   * Constructor for native sort specification.
   *
   * @param aColumnName
   * @param isNative
   * @param isDescending
   */
  public ejb21_SortSpecification(String aColumnName, boolean isNative,
                                boolean isDescending) {
    super(aColumnName,isDescending,null);
    this.isNative=isNative;
  }

  /**
   * Returns true in case that this sort specification should be
   * treated as native sort specification.
   */
  public boolean isNative() {
    return isNative;
  }

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // A nonzero index takes precedence and is written as an ordinal, e.g. "2 DESC"; zero means no
    // index.
    if (getIndex() != 0) {
      strBuf.append(""+getIndex());
    } else if (isNative) {
      // Native names are written raw, without delimiting.
      strBuf.append(getColumnName());
    } else {
      expert.toDelimitedIdentifier(getColumnName(), strBuf);
    }
    if (isDescending()) {
      strBuf.append(" DESC");
    }
  }

}
