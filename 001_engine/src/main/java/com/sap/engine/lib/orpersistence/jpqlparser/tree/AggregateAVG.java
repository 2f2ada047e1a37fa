package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

/**
 * Aggregate function AVG.
 * This aggregate function averages numeric CMP-paths in a group.
 * The <code>DISTINCT</code> option eliminates duplicates.
 * 
 *
 */
public class AggregateAVG extends SelectAggregate {

	PathExpression path;
	
	public AggregateAVG(PathExpression path, boolean distinct, Position pos) {
		super(pos, path == null ? null : path.errColl);
		if (path == null) {
			throw new IllegalArgumentException("'path' not defined");
		}
		this.path = path;
		this.distinct = distinct;

		// With an UNKNOWN path type the check is deferred to check(), which runs after
		// identification variables are resolved.
		if (path.type != Type.UNKNOWN) {
			// The underlying path was checked in an early state of parsing and thus can't
			// contain undefined identification variables
			checkPath();
		} 
	}


	/**
	 *	@return The path argument of this aggregate function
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
		
		// Errors are recorded rather than thrown, so checking continues and type is still
		// assigned.
		if (!path.isCmpPath()) {
			error(path.pos, "Path '" + path + "' is not a CMP path");
		}
		
		Type pathType = path.type;
		if (pathType == Type.UNKNOWN) {
			type = Type.UNKNOWN;
		} else {
			if (!pathType.isNumeric()) {
				error(path.pos, "Path '" + path + "' is not of numeric type (" + pathType + ")");
			}
			// AVG is always DOUBLE for a known path type, even after a non-numeric error was
			// reported.
			type = NumericType.DOUBLE;
		}
	}

	public String toString() {
		return "AVG(" + (distinct ? "DISTINCT " : "") + path + ")";
	}
}
