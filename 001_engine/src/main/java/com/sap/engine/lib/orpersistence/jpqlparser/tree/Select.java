/*
 * Base of the select-list items: the type starts null, subclasses fill it in, and each checks
 * itself against declarations held in a map or a list.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.ErrorCollector;

import java.util.ArrayList;
import java.util.Map;

public abstract class Select extends Expression {

	protected Select(TreeNode node) {
	  super(null, node);
	}

	protected Select(Position pos, ErrorCollector ec) {
	  super(null, pos, ec);
	}

	public abstract void check(Map declarations);
	public abstract void check(ArrayList declarations);
}
