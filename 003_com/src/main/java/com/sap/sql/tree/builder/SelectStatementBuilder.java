package com.sap.sql.tree.builder;

import com.sap.sql.tree.Query;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SortSpecification;

/**
 * Fluent Builder for a 'SelectStatement'.
 *
 * @see SelectStatement
 */
public interface SelectStatementBuilder {

  /**
   * Sets the query.
   *
   * @param query to be set
   * @return a reference to the builder with the query set
   */
  SelectStatementBuilder setQuery(final Query query);

  /**
   * Sets the sort specifications.
   *
   * @param sortSpecifications to be set
   * @return a reference to the builder with the sort specifications set
   */
  SelectStatementBuilder setSortSpecifications(final SortSpecification... sortSpecifications);

  /**
   * builds the select statement.
   *
   * @return the new select statement
   */
  SelectStatement build();
}
