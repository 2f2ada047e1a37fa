package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;

/**
 * An abstract schema type is a concrete type (like the type of an entity bean) mapped to the reference type
 * 'AbstractSchema' in the JPQL.
 * "Abstract schema types"-, "entity beans"- and "entity instances" have been used synonymously in this package.
 *
 */
public class AbstractSchemaType extends Type {

	/**
	 * Stores needed type informations.
	 */
	TypeManager tm;

	/**
	 * Creates an AbstractSchemaType out of some generic type.
	 * The new AbstractSchemaType shall be identical to the given type.
	 * @param t The generic type
	 */
	AbstractSchemaType(Type t, TypeManager tm) {
		// The type manager is not checked for null here, unlike the name-based constructor; a null
		// tm only fails later, on the first field lookup.
		super(t);
		this.tm = tm;
	}
	
	/**
	 * @param beanName The name of the entity bean
	 * @param tm The type manager used for type information
	 */
	AbstractSchemaType(String beanName, TypeManager tm) {
		super(beanName, false);
		// Every lookup below delegates to tm with this type's name, so a missing type manager is
		// rejected up front.
		if (tm == null) {
			throw new IllegalArgumentException("'tm' not defined");
		}
		this.tm = tm;
	}

	public boolean isEntityBean() {
		return true;
	}
	
	public boolean isDependentObject() {
		return false;
	}
	

	/**
	 * Checks if a persistent field <code>fieldName</code> is defined.
	 * @param fieldName The name of the field
	 * @return <code>true</code> if there is such a field
	 */
	public boolean hasField(String fieldName) {
		return tm.beanHasPersistentField(name, fieldName);
	}

	/**
	 * @param fieldName The name of the field to be checked.
	 * @return <code>true</code> if CMR field <code>fieldName</code> exists
	 */
	public boolean hasRelationField(String fieldName) {
		return tm.beanHasRelationField(name, fieldName);
	}

	/**
	 * @param field The name of the field to be checked
	 * @return <code>true</code> if relation <code>field</code> is single-valued
	 */
	public boolean isSingleValued(String field) {
		return tm.isSingleValued(name, field);
	}

	/**
	 * @param field The name of the field to be checked
	 * @return <code>true</code> if relation <code>field</code> is collection-valued
	 */
	public boolean isCollectionValued(String field) {
		return tm.isCollectionValued(name, field);
	}

	/**
	 * @param component The name of the component to be checked
	 * @return <code>true</code> if component <code>component</code> is defined
	 */
	public boolean hasEmbeddableField(String component) {
		return tm.beanHasEmbeddableField(name, component);
	}

	/**
	 * Retrieves the type of CMP-field <code>cmpFieldName</code>.
	 * @param cmpFieldName The name of the cmp field
	 * @return The type of <code>cmpFieldName</code>.
	 * @throws JPQLException if no such field is defined
	 * 
	 */
	public Type getBeanFieldType(String cmpFieldName) {
		SinglePersistentField cmp = tm.beanGetSinglePersistentField(name, cmpFieldName);
		return getFieldType(cmpFieldName, cmp);
	}

	/**
	 * Shared by getBeanFieldType; callers pass the field descriptor they already looked up, and a
	 * null descriptor is reported as an unknown field.
	 */
	Type getFieldType(String cmpFieldName, SinglePersistentField cmp) {
		if (cmp == null) {
			throw new JPQLException("Type (" + name + ") has no field '" + cmpFieldName + "'");
		}
		// Temporal fields are answered before the Java type lookup, so their declared type name is
		// never consulted.
		if (TemporalType.isTemporal( cmp )) {
			// Returns the corresponding temporal type
			return TemporalType.getTemporalType( cmp );
		}
		String cmpTypeName = cmp.getTypeName();
		// A field whose declared type name the type manager does not know means the schema itself
		// is inconsistent, not the query.
		if ( !tm.hasJavaType( cmpTypeName ) ) {
			throw new JPQLException("Inconsistency in schema definition: cannot find type '"
										+ cmpTypeName + "' for field " + cmpFieldName + " of " + name + " [getBeanFieldType]");
		}
		Type retval = tm.getJavaType( cmpTypeName );
		// The enum type returned by tm is changed in place: it is told which enum this particular
		// field maps to.
		if (retval.isEnum()) {
			((EnumType)retval).setMappedEnumType( tm.getBeanFieldEnumType(name, cmpFieldName) );
		}
		return retval;
	}

	/**
	 * @return The type of embeddable field <code>component</code>
	 * @throws JPQLException if no such field is defined
	 */
	public Type getEmbeddableFieldType(String component) {
		// Existence is checked first so that an unknown component yields the "has no field"
		// message rather than a schema inconsistency.
		if ( !hasEmbeddableField(component) ) {
			throw new JPQLException("Type (" + name + ") has no field '" + component + "'");
		}
		String type = tm.getEmbeddableFieldType(name, component);
		if (type == null) {
			throw new JPQLException("Inconsistency in schema definition: no type information for field '" + component + "' of (" + name + ")");
		}
		if (!tm.hasJavaType( type )) {
			throw new JPQLException("Inconsistency in schema definition: cannot find type '" + type + "' of embeddable field " + component);
		}
		return tm.getEmbeddedClassType(type);
	}

	/**
	 * @return The type of relation <code>fieldName</code>
	 * @throws JPQLException if no such relation is defined
	 * 
	 */
	public Type getRelationFieldType(String fieldName) {
		if (!hasRelationField(fieldName)) {
			throw new JPQLException("Type (" + name + ") has no relation '" + fieldName + "'");
		}
		String fieldType = tm.getBeanRelationFieldType(name, fieldName);
		if (fieldType == null) {
			throw new JPQLException("Inconsistency in schema definition: no type information for relation '" + fieldName + "' of (" + name + ")");
		}
		// Collection-valued relations resolve through the Java type table, single-valued ones
		// through the general type table; the two use different lookups and different error tags.
		if (isCollectionValued(fieldName)) {
			if (!tm.hasJavaType(fieldType)) {
				throw new JPQLException("Inconsistency in schema definition: cannot find type '"
					+ fieldType + "' for field " + fieldName + " of " + name + " [getBeanRelationFieldType] hasjavatype");
			}
			return tm.getJavaType( fieldType );
		} else {
			if (!tm.hasType( fieldType )) {
				throw new JPQLException("Inconsistency in schema definition: cannot find type '"
					+ fieldType + "' for " + " field " + fieldName + " of " + name + " [getBeanRelationFieldType] hastype");
			}
			return tm.getType( fieldType );
		}
	}

	/**
	 * @return The abstract schema type of the base type of relation <code>fieldName</code>
	 * @throws JPQLException if no such relation is defined
	 * or its base type is not a known abstract schema type
	 */
	public AbstractSchemaType getRelationFieldBaseType(String fieldName) {
		if (!hasRelationField(fieldName)) {
			throw new JPQLException("Type (" + name + ") has no relation '" + fieldName + "'");
		}
		String baseType = tm.getBeanRelationFieldBaseType(name, fieldName);
		if (baseType == null) {
			throw new JPQLException("Inconsistency in schema definition: no type information for relation '" + fieldName + "' of (" + name + ")");
		}
		// The base type must itself be an abstract schema type so that the result can be navigated
		// further.
		if (!tm.hasAbstractSchemaType(baseType)) {
			throw new JPQLException("Inconsistency in schema definition: cannot find abstract schema type '"
				+ baseType + "' for relation-field " + fieldName + " of " + name);
		}
		return tm.getAbstractSchemaType(baseType);
	}
}
