package com.sap.sql.tree;

/**
 * Interface of value expression
 */
public interface ValueExpression extends RowValueElement {
}
