package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.TableReference;

/**
 * Fluent Builder for a 'SelectForUpdateStatement'.
 *
 * @see SelectForUpdateStatement
 */
public interface SelectForUpdateStatementBuilder {

  /**
   * Sets the list of column names to select.
   *
   * @param selectList the list of column names to select.
   * @return a reference to the builder
   */
  SelectForUpdateStatementBuilder setSelectList(
      final SelectSublist... selectList);

  /**
   * Sets the table from which the rows are derived.
   *
   * @param fromClause the table from which the rows are derived
   * @return a reference to the builder
   */
  SelectForUpdateStatementBuilder setFromClause(final TableReference fromClause);

  /**
   * Sets the search condition which shall be applied while calculating the result set.
   *
   * @param whereClause the search condition which shall be applied while calculating the result set
   * @return a reference to the builder
   */
  SelectForUpdateStatementBuilder setWhereClause(final SearchCondition whereClause);

  /**
   * Sets the update fields which are added to the query.
   *
   * @param updateFields the update fields which are added to the query
   * @return a reference to the builder
   */
  SelectForUpdateStatementBuilder setUpdateFields(final ColumnReference... updateFields);

  /**
   * Sets the hints which shall be added to the query.
   *
   * @param hints the hints which shall be added to the query
   * @return a reference to the builder
   */
  SelectForUpdateStatementBuilder setHints(final Hint... hints);

  /**
   * builds the select for update statement.
   *
   * @return the new select for update statement
   */
  SelectForUpdateStatement build();
}
