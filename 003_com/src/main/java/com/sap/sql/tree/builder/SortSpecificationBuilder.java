package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SortSpecification;

/**
 * Fluent Builder for a 'SortSpecification'.
 *
 * @see SortSpecification
 */
public interface SortSpecificationBuilder {

  /**
   * Sets the token position for the sort specification.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  SortSpecificationBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the name of the column to sort by.
   * 
   * @param columnName the name of the column.
   * @return a reference to the builder
   */
  SortSpecificationBuilder setColumnName(String columnName);


  /**
   * Sets the flag whether to sort descending or ascending
   * 
   * @param descencing the flag whether to sort descending or ascending.
   * @return a reference to the builder
   */
  SortSpecificationBuilder setDescencing(final boolean descencing);

  /**
   * Builds the sort specification.
   * 
   * @return the new sort specification
   */
  SortSpecification build();
}
