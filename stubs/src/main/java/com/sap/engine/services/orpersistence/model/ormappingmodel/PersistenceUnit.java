/*
 * Stand-in for the persistence service's O/R mapping model (the host of the JPQL parser): a
 * persistence unit holding its persistent classes by entity (abstract schema) name.
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class PersistenceUnit {

	private final String name;
	private final Map<String, PersistentClass> classes = new LinkedHashMap<String, PersistentClass>();

	public PersistenceUnit(String name) {
		this.name = name;
	}

	public void addPersistentClass(PersistentClass persistentClass) {
		classes.put(persistentClass.getName(), persistentClass);
	}

	public PersistentClass[] getAllPersistentClasses() {
		return classes.values().toArray(new PersistentClass[classes.size()]);
	}

	/**
	 * Returns null when the unit has no class of that entity name.
	 */
	public PersistentClass getPersistentClassByName(String entityName) {
		return classes.get(entityName);
	}

	public String toString() {
		return name + classes.keySet();
	}
}
