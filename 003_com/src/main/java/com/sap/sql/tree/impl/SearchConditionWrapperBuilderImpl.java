/*
 * Builder that holds one non-null dynamic search condition and wraps it in a new
 * SearchConditionWrapperImpl on build; the setter returns the builder so calls can be chained.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.builder.SearchConditionWrapperBuilder;

final class SearchConditionWrapperBuilderImpl implements SearchConditionWrapperBuilder {

	private DynamicSearchCondition m_condition;

	SearchConditionWrapperBuilderImpl(DynamicSearchCondition condition) {
		setDynamicSearchCondition(condition);
	}

   /** {@inheritDoc} */ 
	public SearchConditionWrapperBuilder setDynamicSearchCondition(DynamicSearchCondition condition) {
		// The constructor goes through this setter too, so m_condition is never null when build
		// runs.
		if (null == condition)
			throw new IllegalArgumentException("condition must not be null.");
      	this.m_condition = condition;
      	return this;
	}

   /** {@inheritDoc} */ 
	public SearchConditionWrapper build() { 
		return new SearchConditionWrapperImpl(m_condition); 
	}
}
