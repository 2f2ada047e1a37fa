/*
 * A Field node for an embeddable component; construction goes straight to Field.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class EmbeddableField extends Field {

	EmbeddableField(String name, Type type, Position pos) {
		super(name, type, pos);
	}
}
