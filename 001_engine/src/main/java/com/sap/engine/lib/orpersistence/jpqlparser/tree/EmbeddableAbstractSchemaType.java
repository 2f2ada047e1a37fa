/*
 * Answers JPQL path questions for an embeddable type by forwarding each lookup to the TypeManager,
 * keyed by this type's name. The field checks hasField and hasEmbeddableField guard the matching
 * type getters, which throw JPQLException when the check fails or the schema lacks type data. The
 * relation queries report no relation for any name, so relation navigation stops at an embeddable.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;

public class EmbeddableAbstractSchemaType extends AbstractSchemaType {

	EmbeddableAbstractSchemaType(Type type, TypeManager tm) {
		super(type, tm);
	}

	public boolean isEntityBean() {
		return false;
	}

	public boolean isEmbeddable() {
		return true;
	}

	public boolean isDependentObject() {
		return true;
	}

	public boolean hasField(String fieldName) {
		return this.tm.embeddableHasBeanField(this.name, fieldName);
	}

	/**
	 * Returning false here also makes getRelationFieldType reject every field name.
	 */
	public boolean hasRelationField(String fieldName) {
		// Embeddable class cannot have relation fields
		return false;
	}

	public boolean isSingleValued(String cmrFieldName) {
		// Embeddable class cannot have relation fields
		return false;
	}

	public boolean isCollectionValued(String cmrFieldName) {
		// Embeddable class cannot have relation fields
		return false;
	}

	public boolean hasEmbeddableField(String component) {
		return this.tm.embeddableHasEmbeddedField(this.name, component);
	}

	/**
	 * Checks existence first so a missing field yields a JPQLException naming the type, then
	 * resolves the mapped persistent field and hands it to the inherited getFieldType for the
	 * final type.
	 */
	public Type getBeanFieldType(String fieldName) {
		if (!this.hasField(fieldName))
			throw new JPQLException("Type (" + this.name + ") has no field '" + fieldName + "'");

		// Bean class field
		SinglePersistentField field = this.tm.getEmbeddableClassBeanField(this.name, fieldName);

		return getFieldType(fieldName, field);
	}

	/**
	 * Resolution runs in three guarded steps: the field must exist, the TypeManager must give it a
	 * type name, and that name must be a known Java type; only then is the embedded class type
	 * returned.
	 */
	public Type getEmbeddableFieldType(String component) {
		if (!this.hasEmbeddableField(component)) {
			throw new JPQLException("Type (" + this.name + ") has no field '" + component + "'");
		}

		// Determine field type name
		String fieldTypeName = this.tm.getEmbeddableClassEmbeddableFieldType(this.name, component);
		if (fieldTypeName == null) {
			throw new JPQLException("Inconsistency in schema definition: no type information for field '" + component + "'of (" + this.name + ")");
		}

		if (!this.tm.hasJavaType(fieldTypeName)) {
			throw new JPQLException("Inconsistency in schema definition: cannot find type '" + fieldTypeName + "'");
		}

		// Return field type
		return this.tm.getEmbeddedClassType(fieldTypeName);
	}

	public Type getRelationFieldType(String fieldName) {
		// In this class hasRelationField returns false for every name, so this check throws for
		// any fieldName.
		if (!this.hasRelationField(fieldName)) {
			throw new JPQLException("Type (" + this.name + ") has no relation '" + fieldName + "'");
		}

		// Determine field type name
		String fieldTypeName = this.tm.getEmbeddableClassRelationFieldType(this.name, fieldName);
		if (fieldTypeName == null) {
			throw new JPQLException("Inconsistency in schema definition: no type information for relation '" + fieldName + "'"
					+ " of (" + this.name + ")");
		}

		if (this.isCollectionValued(fieldName)) {
			if (!this.tm.hasJavaType(fieldTypeName)) {
				throw new JPQLException("Inconsistency in schema definition: cannot find type '" + fieldTypeName + "'");
			}
			return this.tm.getJavaType(fieldTypeName);
		} else {
			if (!this.tm.hasType(fieldTypeName)) {
				throw new JPQLException("Inconsistency in schema definition: cannot find type '" + fieldTypeName + "'");
			}
			return this.tm.getType(fieldTypeName);
		}
	}

	/**
	 * Unsupported on embeddables; every call throws UnsupportedOperationException.
	 */
	public AbstractSchemaType getRelationFieldBaseType(String cmrFieldName) {
		throw new UnsupportedOperationException("This operation (getEmbeddableFieldType) is not support in this implementation.");
	}

}
