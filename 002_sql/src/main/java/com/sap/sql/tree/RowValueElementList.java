/*
 * Parenthesised list of row value elements, rendered like (a,b,c).
 */
package com.sap.sql.tree;

public class RowValueElementList extends RowValue {

  private RowValueElement[] valueList;

  public RowValueElementList(RowValueElement[] aValueList) {
    // aValueList must be non-null and non-empty, because the list takes its position from the
    // first element.
    super(aValueList[0].getTokenPosition());
    valueList = aValueList;
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitRowValueElementListBefore(this);
    if (valueList != null) {
      for (int i = 0; i < valueList.length; ++i) {
        if (valueList[i] != null) {
          valueList[i].accept(visitor);
        }
      }
    }
    visitor.visitRowValueElementList(this);
  }

  public RowValueElement[] getValueList() {
    return valueList;
  }

  public void setValueList(RowValueElement[] rve) {
    valueList = rve;
  }
  
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    strBuf.append("(");
    // Needs at least one element, so an empty or null array set through setValueList cannot be
    // rendered, while accept tolerates null.
    valueList[0].toSqlTxt(expert, strBuf);
    for (int i = 1; i < valueList.length; ++i) {
      strBuf.append(",");
      valueList[i].toSqlTxt(expert, strBuf);
    }
    strBuf.append(")");
  }
}
