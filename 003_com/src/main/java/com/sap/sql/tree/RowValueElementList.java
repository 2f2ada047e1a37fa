/*
 * Row value made of several elements, which getValueList returns as an array.
 */
package com.sap.sql.tree;

public interface RowValueElementList extends RowValue {

    RowValueElement[] getValueList();
}
