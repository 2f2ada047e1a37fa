/*
 * Stand-in for the persistence service's O/R mapping model: a field of an embeddable class type,
 * with the state and embedded fields of that class.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedPersistentField extends PersistentField {

	private final List<SinglePersistentField> singleFields = new ArrayList<SinglePersistentField>();
	private final List<EmbeddedPersistentField> embeddedFields = new ArrayList<EmbeddedPersistentField>();

	/**
	 * @param typeName the embeddable class
	 */
	public EmbeddedPersistentField(String fieldName, String typeName) {
		super(fieldName, typeName);
	}

	public EmbeddedPersistentField addField(PersistentField field) {
		field.declaringJavaClassName = getTypeName();
		if (field instanceof EmbeddedPersistentField) {
			embeddedFields.add((EmbeddedPersistentField) field);
		} else {
			singleFields.add((SinglePersistentField) field);
		}
		return this;
	}

	public SinglePersistentField[] getSingleFields() {
		return singleFields.toArray(new SinglePersistentField[singleFields.size()]);
	}

	public EmbeddedPersistentField[] getEmbeddedFields() {
		return embeddedFields.toArray(new EmbeddedPersistentField[embeddedFields.size()]);
	}

	/**
	 * The embeddable class is the persistent class of this field.
	 */
	public String getPersistentClassId() {
		return getTypeName();
	}
}
