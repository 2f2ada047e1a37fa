/*
 * A relation link in a path, together with its cardinality.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class RelationField extends Field {
	// '1' for single-valued, 'N' for collection-valued
	char cardinality;

	RelationField(String name, Type type, char card, Position pos) {
		super(name, type, pos);

		cardinality = card;
	}

	/**
	 * A cardinality other than '1' or 'N' returns false from both tests.
	 */
	public boolean isSingleValued() {
		return (cardinality == '1');
	}

	public boolean isCollectionValued() {
		return (cardinality == 'N');
	}
}
