package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.SetClause;

/**
 * Fluent Builder for a 'SetClause'.
 *
 * @see SetClause
 */
public interface SetClauseBuilder {

  /**
   * Sets the value of the set clause.
   * 
   * @param value the value of the set clause to set
   * @return a reference to the builder
   */
  SetClauseBuilder setValue(final RowValueElement value);

  /**
   * Sets the column reference of the set clause.
   * 
   * @param columnReference the column reference of the set clause to set
   * @return a reference to the builder
   */
  SetClauseBuilder setColumnReference(final ColumnReference columnReference);

  /**
   * builds the set clause.
   * 
   * @return the new set clause
   */
  SetClause build();
}
