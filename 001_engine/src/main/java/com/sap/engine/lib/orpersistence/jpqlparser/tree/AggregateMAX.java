package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

/**
 * Aggregate function MAX.
 * Determines the maximum value of a field in a group.
 * The <code>DISTINCT</code> option eliminates duplicates.
 * 
 *
 */
public class AggregateMAX extends SelectAggregate { 

	PathExpression path;
	
	public AggregateMAX(PathExpression path, boolean distinct, Position pos) {
		super(pos, path == null ? null : path.errColl);
		if (path == null) {
			throw new IllegalArgumentException("'path' not defined");
		}
		this.path = path;
		this.distinct = distinct;

		// Checking is deferred to check() when the path type is still UNKNOWN.
		if (path.type != Type.UNKNOWN) {
			// The underlying path was checked in an early state of parsing and thus can't
			// contain undefined identification variables
			checkPath();
		} 
	}

	
	/**
	 *	@return The argument of this aggregate function
	 */
	public PathExpression getPath() {
		return path;
	}
	
	public Expression getAggregand() {
		return path;
	}

	/**
	 * See {@link SelectAggregate#check(Map)}
	 */
	public void check(Map ivs) {
		path.check(ivs);
		checkPath();
	}
	
	public void check(ArrayList ivs){
		path.check(ivs);
		checkPath();
	}

	/**
	 *	Performs checking of type of underlying path.
	 */
	public void checkPath() {
		
		if (!path.isCmpPath()) {
			error(path.pos, "Path '" + path + "' is not a CMP path");
		}

		Type pathType = path.type;
		// UNKNOWN types are not reported as unordered; the result type simply stays UNKNOWN.
		if (pathType != Type.UNKNOWN && !pathType.isOrdered()) {
			error(path.pos, "No order defined on type (" + pathType + ") of path '" + path + "'");
		}
		// MAX keeps the path's own type, even when an error was reported.
		type = pathType;
	}

	public String toString() {
		return "MAX(" + (distinct ? "DISTINCT " : "") + path + ")";
	}
}
