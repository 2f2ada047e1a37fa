/*
 * Base for builtin-function nodes: it forwards type, position and error collector, and reports
 * isFunction as true.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

public class BuiltinFunction
extends Expression {

	public BuiltinFunction(Type resultType, Position pos, ErrorCollector err) {
		super(resultType, pos, err);
	}

	/**
	 * Because of this, a nested call such as LENGTH(LOWER(x)) passes the argument-form checks of
	 * the enclosing function.
	 */
	@Override
	public boolean isFunction() {
		return true;
	}

}
