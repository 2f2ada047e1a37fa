/*
 * Single element of a row value, carrying a ResultDescriptor that describes its type.
 */
package com.sap.sql.tree;

public interface RowValueElement extends RowValue {

	ResultDescriptor getResultDescriptor();
}
