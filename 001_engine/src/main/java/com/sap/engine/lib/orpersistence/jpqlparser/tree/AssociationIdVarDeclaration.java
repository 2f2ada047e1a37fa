package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Declaration of an identification variable for association on left hand side of
 * an IN-Expression.
 *
 *
 */
public class AssociationIdVarDeclaration extends IdVarDeclaration {

	/**
	 * Stores the association path expression of this declaration.
	 */
	PathExpression path;

	/**
	 * Creates an identification variable which holds an association type.
	 * @param name The name of the identification variable.
	 * @param path The path must be an association (CMR) path.
	 * @param tm The type manager used for type informations
	 */
	public AssociationIdVarDeclaration(String name, PathExpression path, TypeManager tm, Position pos) {
		super(pos, path == null ? null : path.errColl);
		if (path == null) {
			throw new IllegalArgumentException("'path' not defined");
		}
		// A non-CMR path is reported, but the declaration is still built from the path's type.
		if (!path.isCmrPath()) {
			error(path.pos, "Path '" + path + "' is not association path.");
		}

		initializeFrom( name, path.type, tm );

		// Store some addional informations
		this.path = path;
	}

	/**
	 * @return The path of this Identificationvariabledeclaration
	 */
	public PathExpression getPath() {
		return path;
	}

	public String toString() {
		return path + " " + normalizedName;
	}
}
