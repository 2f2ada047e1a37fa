package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;

/**
 * Fluent Builder for a 'QuerySpecification'.
 *
 * @see QuerySpecification
 */
public interface QuerySpecificationBuilder {

  /**
   * Sets the token position for the query specification.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the flag whether the result shall be distinct.
   * 
   * @param distinct the flag whether the result is distinct
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setDistinct(final boolean distinct);


  /**
   * Sets the list of column names to select.
   * 
   * @param selectList the list of column names to select.
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setSelectList(final SelectSublist... selectList);


  /**
   * Sets the tables from which the rows are derived.
   * 
   * @param fromClause the tables from which the rows are derived
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setFromClause(final Query... fromClause);


  /**
   * Sets the grouping columns for records with duplicate values.
   * 
   * @param groupBy the grouping columns for records with duplicate values
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setGroupBy(final ColumnReference... groupBy);


  /**
   * Sets the search condition to further reduce the set of duplicated rows regarding the 'GROUP BY'
   * list.
   * 
   * @param havingClause the search condition to further limit the resulting row set regarding the
   *        'GROUP BY' clauses.
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setHavingClause(final SearchCondition havingClause);


  /**
   * Sets the search condition which shall be applied while calculating the result set.
   * 
   * @param whereClause the search condition which shall be applied while calculating the result set
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setWhereClause(final SearchCondition whereClause);


  /**
   * Sets the hints which shalf be added to the query.
   * 
   * @param hints the hints which shalf be added to the query
   * @return a reference to the builder
   */
  QuerySpecificationBuilder setHints(final Hint... hints);

  /**
   * builds the query specification.
   * 
   * @return the new query specification
   */
  QuerySpecification build();
}
