/*
 * Stand-in for the persistence service's O/R mapping model: an entity with its single (state),
 * embedded and relationship fields.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

import java.util.ArrayList;
import java.util.List;

public class PersistentClass {

	private final String name;
	private final String javaClassName;
	private final List<SinglePersistentField> singleFields = new ArrayList<SinglePersistentField>();
	private final List<EmbeddedPersistentField> embeddedFields = new ArrayList<EmbeddedPersistentField>();
	private final List<SideOfRelationship> relationships = new ArrayList<SideOfRelationship>();

	/**
	 * @param name the entity (abstract schema) name
	 * @param javaClassName the entity class
	 */
	public PersistentClass(String name, String javaClassName) {
		this.name = name;
		this.javaClassName = javaClassName;
	}

	/**
	 * Adds a field; it is filed as single, embedded or relationship field by its kind.
	 */
	public PersistentClass addField(PersistentField field) {
		field.declaringJavaClassName = javaClassName;
		if (field instanceof SideOfRelationship) {
			relationships.add((SideOfRelationship) field);
		} else if (field instanceof EmbeddedPersistentField) {
			embeddedFields.add((EmbeddedPersistentField) field);
		} else {
			singleFields.add((SinglePersistentField) field);
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public SinglePersistentField[] getSingleFields() {
		return singleFields.toArray(new SinglePersistentField[singleFields.size()]);
	}

	public EmbeddedPersistentField[] getEmbeddedFields() {
		return embeddedFields.toArray(new EmbeddedPersistentField[embeddedFields.size()]);
	}

	public SideOfRelationship[] getRelationships() {
		return relationships.toArray(new SideOfRelationship[relationships.size()]);
	}

	public String toString() {
		return name + " (" + javaClassName + ")";
	}
}
