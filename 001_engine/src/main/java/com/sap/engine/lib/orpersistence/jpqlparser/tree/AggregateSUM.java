package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

/**
 * Aggregate function SUM.
 * Sums up numeric CMP-paths in a group.
 * Supports the <code>DISTINCT</code> option to eliminate duplicates.
 * 
 *
 */
public class AggregateSUM extends SelectAggregate {

	PathExpression path;
	
	public AggregateSUM(PathExpression path, boolean distinct, Position pos) {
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
		// Unlike AVG, an UNKNOWN path leaves the result type as it was instead of setting UNKNOWN.
		if (pathType == Type.UNKNOWN) {
			return;
		} else if (pathType.isNumeric()) {
			// The result type is widened by sum promotion rather than kept equal to the path type.
			type = NumericType.unarySumPromotion( (NumericType)pathType );
		} else {
			error(path.pos, "Path '" + path + "' is not of numeric type (" + pathType + ")");
		}
	}


	public String toString() {
		return "SUM(" + (distinct ? "DISTINCT " : "") + path + ")";
	}
}
