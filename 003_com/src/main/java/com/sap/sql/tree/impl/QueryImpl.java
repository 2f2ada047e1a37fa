/*
 * Abstract base for query nodes, which are value expressions; castArray copies a Query array into
 * a QueryImpl array and returns null for null.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;

public abstract class QueryImpl extends ValueExpressionImpl implements Query {

	QueryImpl(Position position) {
		super(position);
	}
	
	static QueryImpl[] castArray(Query[] ifs) {
		if (ifs == null) {
			return null;
		}
		QueryImpl[] impls = new QueryImpl[ifs.length];
		for (int i = 0; i < ifs.length; ++i) {
			impls[i] = (QueryImpl)ifs[i];
		}
		return impls;
	}
}
