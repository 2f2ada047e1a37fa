package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.ArrayList;
import java.util.Map;

/**
 * Aggregate function COUNT.
 * Operates on a identification variable or on any single-valued path.
 *
 * 
 */
public class AggregateCOUNT extends SelectAggregate {

	Expression idvarOrPath;
	
	public AggregateCOUNT(PathExpression path, boolean distinct, Position pos) {
		super(pos, path == null ? null : path.errColl);
		if (path == null) {
			throw new IllegalArgumentException("'path' not defined");
		}
		idvarOrPath = path;
		this.distinct = distinct;
		// A path argument yields Long, as an identification variable argument does; the
		// two constructors agree in result type.
		this.type = NumericType.Long; // COUNT of a path is of type Long
		
		// An UNKNOWN path type postpones validation until check() is called with the declared
		// variables.
		if (path.type != Type.UNKNOWN) {
			// The underlying path was checked in an early state of parsing and thus can't
			// contain undefined identification variables
			checkPath();
		} 
	}

	/**
	 * No checkPath here: an identification variable needs no single-valued test, only resolution
	 * in check().
	 */
	public AggregateCOUNT(IdentificationVariable idvar, boolean distinct, Position pos) {
		super(pos, idvar == null ? null : idvar.errColl);
		if (idvar == null) {
			throw new IllegalArgumentException("'idvar' not defined");
		}
		idvarOrPath = idvar;
		this.distinct = distinct;
		this.type = NumericType.Long; // COUNT of an IV is of type Long
	}

	/**
	 *	@return The identification variable argument or underlying path argument of this aggregate function
	 */
	public Expression getIdentificationVariableOrPath() {
		return idvarOrPath;
	}
	
	public Expression getAggregand() {
		return idvarOrPath;
	}

	/**
	 * See {@link SelectAggregate#check(Map)}
	 */
	public void check(Map ivs) {
		// Only path arguments get the single-valued test; identification variables just need to be
		// resolved.
		if(idvarOrPath.isPath()){
			PathExpression pe = (PathExpression)idvarOrPath;
			pe.check( ivs );
			checkPath();
		}else{
			IdentificationVariable idvar = (IdentificationVariable)idvarOrPath;
			idvar.check( ivs );
		}
	}

	public void check(ArrayList ivs){
		if(idvarOrPath.isPath()){
			PathExpression pe = (PathExpression)idvarOrPath;
			pe.check( ivs );
			checkPath();
		}else{
			IdentificationVariable idvar = (IdentificationVariable)idvarOrPath;
			idvar.check( ivs );
		}
			
	}
	
	/**
	 *	Performs checking of type of underlying path.
	 */
	public void checkPath() {
		
		// CMP paths pass this test too, since only paths that are not single-valued are rejected.
		if (idvarOrPath.isPath() && !( (PathExpression)idvarOrPath ).isSingleValued() ) {
			error(idvarOrPath.pos, "Path '" + idvarOrPath + "' is neither a CMP path nor a single valued CMR path");
		}
	}

	public String toString() {
		return "COUNT(" + (distinct ? "DISTINCT " : "") + idvarOrPath + ")";
	}
}
