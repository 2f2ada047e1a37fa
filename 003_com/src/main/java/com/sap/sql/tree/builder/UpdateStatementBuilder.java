package com.sap.sql.tree.builder;

import com.sap.sql.tree.Hint;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.UpdateStatement;

/**
 * Fluent Builder for a 'UpdateStatement'.
 *
 * @see UpdateStatement
 */
public interface UpdateStatementBuilder {

  /**
   * Sets the table reference.
   *
   * @param table the table to set
   * @return a reference to the builder
   */
  UpdateStatementBuilder setTable(final TableReference table);

  /**
   * Sets the set caluses.
   *
   * @param setClauses the set caluses to add
   * @return a reference to the builder
   */
  UpdateStatementBuilder setSetClauses(final SetClause... setClauses);

  /**
   * Sets the search condition which shall be applied while calculating the result set.
   *
   * @param whereClause the search condition which shall be applied while calculating the result set
   * @return a reference to the builder
   */
  UpdateStatementBuilder setWhereClause(final SearchCondition whereClause);

  /**
   * Sets the hints which shall be added to the query.
   *
   * @param hints the update hints to use
   * @return a reference to the builder
   */
  UpdateStatementBuilder setHints(final Hint... hints);

  /**
   * builds the update statement.
   *
   * @return the new update statement
   */
  UpdateStatement build();
}
