package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * Collects every occurrence of one input parameter so all of them get the same type.
 */
public interface InputParameterDeclHolder {

	// this lifecycle method has to be called after the end of parsing the WHERE-clause to type all untyped occurences of this input-parameter
	public void typeUntypedParameterOccurences();

	public void addOccurence(Expression occurence);

	public void removeOccurence(Expression occurence);

	public Type getParameterType();

	public void setParameterType(Type parameterType);
}
