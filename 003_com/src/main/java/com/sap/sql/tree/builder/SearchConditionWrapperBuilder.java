package com.sap.sql.tree.builder;

import com.sap.sql.tree.impl.DynamicSearchCondition;
import com.sap.sql.tree.impl.SearchConditionWrapper;

/**
 * Fluent Builder for a 'SearchConditionWrapper'.
 *
 * @see SearchConditionWrapper
 */
public interface SearchConditionWrapperBuilder {

  /**
   * Sets the dynamic search condition.
   *
   * @param dynamicSearchCondition the dynamic search condition to set
   * @return a reference to the builder
   */
  SearchConditionWrapperBuilder setDynamicSearchCondition(
      DynamicSearchCondition dynamicSearchCondition);

  /**
   * builds the search condition wrapper.
   *
   * @return the new the search condition wrapper
   */
  SearchConditionWrapper build();
}
