/*
 * Builder that takes no settings; each build call returns a new NeutralCondition.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.builder.NeutralConditionBuilder;

final class NeutralConditionBuilderImpl implements NeutralConditionBuilder {

	NeutralConditionBuilderImpl() {
	}
	
	/**
	 * @see com.sap.sql.tree.builder.NeutralConditionBuilder#build
	 */
	public NeutralCondition build() {
		return new NeutralCondition();
	}

}
