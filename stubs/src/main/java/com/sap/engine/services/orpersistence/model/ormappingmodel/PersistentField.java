/*
 * Stand-in for the persistence service's O/R mapping model: a persistent field by name and Java
 * type name.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

public abstract class PersistentField {

	private final String fieldName;
	private final String typeName;
	String declaringJavaClassName;

	protected PersistentField(String fieldName, String typeName) {
		this.fieldName = fieldName;
		this.typeName = typeName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDeclaringJavaClassName() {
		return declaringJavaClassName;
	}

	public String toString() {
		return declaringJavaClassName + "." + fieldName + " (" + typeName + ")";
	}
}
