/*
 * Row value made of a parenthesised, comma-separated list of row value elements, visited in order
 * and rendered through the element nodes.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLVisitor;

class RowValueElementListImpl extends RowValueImpl implements RowValueElementList {

	public RowValueElementListImpl(RowValueElementImpl[] aValueList) {
		// The list takes the first element's position, so the array must be non-empty with a
		// non-null first element, or construction throws.
		super(aValueList[0].getTokenPosition());
		valueList = aValueList;
	}

	public void accept(SQLVisitor visitor) {
		// The visitor is called before the elements, then for each non-null element in order, then
		// once more after them all.
		visitor.visitRowValueElementListBefore(this);
		if (valueList != null) {
			for (int i = 0; i < valueList.length; i++) {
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
	
	public void setValueList(RowValueElementImpl[] rve) {
		valueList = rve;
	}

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		strBuf.append("(");
		// For example, elements that render as 1 and 2 give "(1,2)", with no space after the
		// comma.
		valueList[0].toSqlTxt(expert, strBuf);
		for (int i = 1; i < valueList.length; ++i) {
			strBuf.append(",");
			valueList[i].toSqlTxt(expert, strBuf);
		}
		strBuf.append(")");
	}
	
	private RowValueElementImpl valueList[];
}
