/*
 * Stand-in for the persistence service's O/R mapping model: a state field mapped to one column.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

public class SinglePersistentField extends PersistentField {

	public SinglePersistentField(String fieldName, String typeName) {
		super(fieldName, typeName);
	}

	public boolean isEnum() {
		return false;
	}

	public boolean isTemporal() {
		return false;
	}
}
