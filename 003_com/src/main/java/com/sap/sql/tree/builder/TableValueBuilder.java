package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.TableValue;

/**
 * Fluent Builder for a 'TableValue'.
 *
 * @see TableValue
 */
public interface TableValueBuilder {

  /**
   * Sets the token position for the table value.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  TableValueBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the row values of table values.
   * 
   * @param rowValues the row values of table values to set
   * @return a reference to the builder
   */
  TableValueBuilder setRowValues(final RowValue... rowValues);

  /**
   * Sets the row values of table values.
   * 
   * @param rowValueElements the row values of table values to set
   * @return a reference to the builder
   */
  TableValueBuilder setRowValueElements(final RowValueElement... rowValueElements);

  /**
   * builds the table value.
   * 
   * @return the new table value
   */
  TableValue build();
}
