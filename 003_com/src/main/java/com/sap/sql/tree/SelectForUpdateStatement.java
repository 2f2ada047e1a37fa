/*
 * Gives read access to the select list, FROM reference, WHERE condition and update field list of a
 * select-for-update statement, on top of GeneralSelectStatement.
 */
package com.sap.sql.tree;

import com.sap.sql.tree.impl.ColumnReferenceImpl;

public interface SelectForUpdateStatement extends GeneralSelectStatement
{
    public SelectSublist[]         getSelectList();
    public TableReference          getFromClause();
    public SearchCondition         getWhereClause();
    public ColumnReferenceImpl[]   getUpdateFieldList();
}
