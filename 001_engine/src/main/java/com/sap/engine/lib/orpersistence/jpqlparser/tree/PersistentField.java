/*
 * A state field ending a path; PathExpression keeps it apart from the links.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class PersistentField extends Field {

	PersistentField(String name, Type type, Position pos) {
		super(name, type, pos);
	}
}
