/*
 * Declares an identification variable over a path, as in IN (path) name. It reports an error if
 * the path is not collection-valued. It then initializes the variable from the name, the path's
 * type and the TypeManager, and keeps the path for getPath and toString.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class CollectionMemberDeclaration
extends IdVarDeclaration {

	PathExpression path;

	public CollectionMemberDeclaration(String name, PathExpression path, TypeManager tm, Position pos) {
		super(pos, path == null ? null : path.errColl);
		if (path == null)
			throw new IllegalArgumentException("'path' not defined");
		if (!path.isCollectionValued()) {
			error(path.pos, "Path '"+path+"' is not collection-valued");
		}
		initializeFrom(name, path.type, tm);
		this.path = path;
	}

	public PathExpression getPath() {
		return path;
	}

	public String toString() {
		return "IN (" + path + ") " + normalizedName;
	}
	
}
