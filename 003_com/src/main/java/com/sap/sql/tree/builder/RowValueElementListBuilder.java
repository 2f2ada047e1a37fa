package com.sap.sql.tree.builder;

import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;

/**
 * Fluent Builder for a 'RowValueElementList'.
 *
 * @see RowValueElementList
 */
public interface RowValueElementListBuilder {


  /**
   * Sets the row values of table values.
   * 
   * @param rowValueElements the row values of table values to set
   * @return a reference to the builder
   */
  RowValueElementListBuilder setRowValueElements(final RowValueElement... rowValueElements);

  /**
   * builds the row value element list.
   * 
   * @return the new row value element list
   */
  RowValueElementList build();
}
