/*
 * Contract for recording a query's input parameters by position number or by name, each key
 * mapping to one holder of its occurrences, with membership tests and access to both maps.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.Map;

public interface InputParameterDeclList {
	public void addInputParameter(String type);

	public void addNamedInputParameter(String name, String type);

	public void addInputParameter(Integer paramNumber, Expression expr);

	public void addNamedInputParameter(String name, Expression expr);

	public boolean hasInputParameter(Integer paramNumber);

	public boolean hasNamedInputParameter(String name);

	public Map<Integer, InputParameterDeclHolderImpl> getParamTypes();

	public Map<String, InputParameterDeclHolderImpl> getNamedParamTypes();
}
