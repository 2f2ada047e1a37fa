package com.sap.sql.tree.impl;

import com.sap.sql.tree.SQLVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Dynamic wrapper for a search condition. All operations are delegated to the
 * wrapped search condition; see also {@link DynamicSearchCondition DynamicSearchCondition}.
 */
public abstract class SearchConditionWrapper extends SearchConditionImpl {
	/**
	 * Every operation is forwarded to the current result of getSearchCondition, so the wrapped
	 * condition can change between calls.
	 */
	@Override
	public void accept(SQLVisitor v) {
		getSearchCondition().accept(v);
	}

	@Override
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		getSearchCondition().toSqlTxt(expert, strBuf);
	}

	@Override
	public boolean evaluate(HostVariableValues hostVarValues, ResultSet resultSet) throws SQLException {
		return getSearchCondition().evaluate(hostVarValues, resultSet);
	}

	@Override
	public boolean supportsEvaluation() {
		return getSearchCondition().supportsEvaluation();
	}
	
	/**
	 * A new {@link DynamicSearchCondition DynamicSearchCondition} object will be created which exposes the data of this instance.
	 * @return Dynamic search condition delegating to the search condition wrapped by this instance.
	 */
	public DynamicSearchCondition getDynamicSearchCondition() {
		return new DynamicSearchCondition() {
			public SearchConditionImpl getSearchCondition() {
				return SearchConditionWrapper.this.getSearchCondition();
			}
		};
	}	
	
	/**
	 * Get access to the wrapped instance {@link SearchConditionImpl SearchConditionImpl}.
	 * @return Instance of the search condition wrapped by this instance
	 */
	public abstract SearchConditionImpl getSearchCondition();
}
