/*
 * Stand-in for the persistence service's O/R mapping model: one side of a relationship, a field
 * referring to another persistent class.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

public class SideOfRelationship extends PersistentField {

	/**
	 * Multiplicities; 1 (one to one) and 3 are single-valued, 2 and 4 collection-valued.
	 */
	public static final int ONE_TO_MANY = 2;
	public static final int MANY_TO_ONE = 3;
	public static final int MANY_TO_MANY = 4;

	private final int multiplicity;
	private final PersistentClass targetClass;

	/**
	 * @param typeName the declared field type: the target class, or the collection type
	 */
	public SideOfRelationship(String fieldName, String typeName, int multiplicity, PersistentClass targetClass) {
		super(fieldName, typeName);
		this.multiplicity = multiplicity;
		this.targetClass = targetClass;
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public PersistentClass getTargetClass() {
		return targetClass;
	}
}
