/*
 * Row value element standing for a NULL entry; it declares no members of its own.
 */
package com.sap.sql.tree;

public interface NullValue extends RowValueElement{
}
