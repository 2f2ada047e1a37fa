package com.sap.sql.tree.impl;

/**
 * A search condition wrapper delegating to whatever search condition the given
 * {@link DynamicSearchCondition DynamicSearchCondition} currently returns.
 */
final class SearchConditionWrapperImpl extends SearchConditionWrapper {

	private final DynamicSearchCondition m_condition;

	SearchConditionWrapperImpl(DynamicSearchCondition condition) {
		m_condition = condition;
	}

	@Override
	public SearchConditionImpl getSearchCondition() {
		// Asked anew on every call, so the wrapper reflects whatever condition the dynamic one
		// returns now, without being rebuilt.
		return m_condition.getSearchCondition();
	}

	@Override
	public DynamicSearchCondition getDynamicSearchCondition() {
		return m_condition;
	}
}
