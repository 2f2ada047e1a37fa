/*
 * Implements the parameter list with two hash maps, one keyed by position number and one by name,
 * each mapping to a holder that collects every expression where that parameter occurs. The add
 * methods that take an Expression create a holder on the first occurrence of a key and append to
 * it afterwards, so repeated uses of the same parameter share one holder. Equality and hashing
 * depend only on the two maps.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.HashMap;
import java.util.Map;

public final class InputParameterDeclListImpl extends TreeNode implements InputParameterDeclList {
	private final Map<Integer, InputParameterDeclHolderImpl> paramTypes;
	private final Map<String, InputParameterDeclHolderImpl> namedParamTypes;

	public InputParameterDeclListImpl() {
		super(null, null);
		paramTypes = new HashMap<Integer, InputParameterDeclHolderImpl>();
		namedParamTypes = new HashMap<String, InputParameterDeclHolderImpl>();
	}

	public void addInputParameter(String name) {
	}

	public void addNamedInputParameter(String name, String type) {
	}

	/**
	 * The first time a number is seen, a new holder seeded with expr is stored; later calls append
	 * to that holder, so ?1 used twice yields one entry with two occurrences.
	 */
	public void addInputParameter(Integer paramNumber, Expression expr) {
		if (!hasInputParameter(paramNumber)) {
			InputParameterDeclHolderImpl idth = new InputParameterDeclHolderImpl();
			idth.addOccurence(expr);
			paramTypes.put(paramNumber, idth);
			return;
		}
		InputParameterDeclHolderImpl holder = paramTypes.get(paramNumber);
		holder.addOccurence(expr);
	}

	public void addNamedInputParameter(String name, Expression expr) {
		// Same first-occurrence rule as the positional variant, keyed by the parameter name
		// instead.
		if (!hasNamedInputParameter(name)) {
			InputParameterDeclHolderImpl idth = new InputParameterDeclHolderImpl();
			idth.addOccurence(expr);
			namedParamTypes.put(name, idth);
			return;
		}
		InputParameterDeclHolderImpl holder = namedParamTypes.get(name);
		holder.addOccurence(expr);
	}

	public boolean hasInputParameter(Integer paramNumber) {
		return this.paramTypes.containsKey(paramNumber);
	}

	public boolean hasNamedInputParameter(String name) {
		return this.namedParamTypes.containsKey(name);
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect this list.
	 */
	public Map<Integer, InputParameterDeclHolderImpl> getParamTypes() {
		return paramTypes;
	}

	public Map<String, InputParameterDeclHolderImpl> getNamedParamTypes() {
		return namedParamTypes;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof InputParameterDeclListImpl) {
			InputParameterDeclListImpl other = (InputParameterDeclListImpl) o;
			return this.namedParamTypes.equals(other.namedParamTypes)
					&& this.paramTypes.equals(other.paramTypes);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = 37 * hash + this.namedParamTypes.hashCode();
		hash = 37 * hash + this.paramTypes.hashCode();
		return hash;
	}

	@Override
	public String toString() {
		return "paramTypes = " + paramTypes + " namedParamTypes = " + namedParamTypes;
	}
}
