/*
 * Base for aggregate select items, whose DISTINCT flag starts off.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public abstract class SelectAggregate extends ConstructorItem {
	boolean distinct = false;

	protected SelectAggregate(Position pos, ErrorCollector ec) {
		super(pos, ec);
	}

	public abstract Expression getAggregand();

	public void setDistinct() {
		distinct = true;
	}

	public void setDistinct(boolean val) {
		distinct = val;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * checkGroupByClause relies on this to skip aggregates inside a constructor.
	 */
	public boolean isAggregateExpression() {
	  return true;
	}
}
