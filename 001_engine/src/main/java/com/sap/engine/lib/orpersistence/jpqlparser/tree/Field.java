package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * A component of a path: its name and the type it leads to. Fields are equal when they are of
 * the same kind with the same name and type, wherever they were written.
 */
public class Field extends TreeNode {
	String name;
	Type type;

	Field(String name, Type type, Position pos) {
		super(pos, null);
		this.name = name;
		this.type = type;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		Field other = (Field) o;
		// Types are compared by identity, so the same name with a different Type instance is a
		// different field. hashCode uses only the name, which equal fields share.
		return name.equals(other.name) && type == other.type;
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
