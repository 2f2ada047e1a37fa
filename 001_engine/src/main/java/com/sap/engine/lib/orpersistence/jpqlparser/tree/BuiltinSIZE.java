/*
 * Node for SIZE of a path, with result type NumericType.INT. The path is stored first and then
 * checked to be collection-valued; any error names the path and uses its position.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class BuiltinSIZE
extends BuiltinFunction {

	PathExpression path;

	public BuiltinSIZE(PathExpression path, Position pos) {
		super(NumericType.INT, pos, path == null ? null : path.errColl);
		if (path == null)
			throw new IllegalArgumentException("'path' not defined");
		this.path = path;
		if (!path.isCollectionValued())
			error(path.pos, "Path '"+path+"' is not collection-valued");
	}
	
	public PathExpression getArgument() {
		return path;
	}

	public String toString() {
		return "SIZE(" + path + ")";
	}
}
