/*
 * Marker for actions on a column; adds nothing beyond Visitable.
 */
package com.sap.sql.tree;

public interface AlterColumnAction extends Visitable{
}
