package com.sap.sql.tree;

/**
 * Row value element standing for a DEFAULT entry; it declares no members of its own.
 */
public interface DefaultValue extends RowValueElement{
}
