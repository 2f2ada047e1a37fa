/*
 * A select item made of a path expression, which must be single-valued.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

public class SelectPath extends Select {
	PathExpression path;


	public SelectPath(PathExpression path) {
		super(path);

		if (path == null)
			throw new IllegalArgumentException("'path' not defined");

		this.path = path;

		// A path with a known type is checked at once; an unresolved one waits for check, which
		// resolves the path first.
		if (path.type != Type.UNKNOWN)
			checkPath();
	}

	public PathExpression getPath() {
		return path;
	}

	public void check(Map declarations) {
		path.check(declarations);
		checkPath();
	}

	public void check(ArrayList declarations) {
		path.check(declarations);
		checkPath();
	}

	/**
	 * An unresolved path counts as single-valued, so it passes here and UNKNOWN becomes the type.
	 */
	public void checkPath() {
		if (!path.isSingleValued())
			error(path.pos,"Path '"+path+"' is not single-valued");

		type = path.type;
	}

	public String toString() {
		return String.valueOf(path);
	}

}
