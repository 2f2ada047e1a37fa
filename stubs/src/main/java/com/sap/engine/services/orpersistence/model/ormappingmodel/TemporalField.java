/*
 * Stand-in for the persistence service's O/R mapping model: a java.util.Date or Calendar state
 * field with its mapped precision.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

import javax.persistence.TemporalType;

public class TemporalField extends SinglePersistentField {

	private final TemporalType temporalType;

	public TemporalField(String fieldName, String typeName, TemporalType temporalType) {
		super(fieldName, typeName);
		this.temporalType = temporalType;
	}

	public boolean isTemporal() {
		return true;
	}

	public TemporalType getTemporalType() {
		return temporalType;
	}
}
