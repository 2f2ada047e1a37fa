/*
 * Stand-in for the persistence service's O/R mapping model: an enum-typed state field, stored by
 * ordinal or by name.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

import javax.persistence.EnumType;

public class EnumField extends SinglePersistentField {

	private final EnumType enumType;

	public EnumField(String fieldName, String typeName, EnumType enumType) {
		super(fieldName, typeName);
		this.enumType = enumType;
	}

	public boolean isEnum() {
		return true;
	}

	public EnumType getEnumType() {
		return enumType;
	}
}
