/*
 * Stand-in for the persistence service's SQL mapper model: the name of a database table, with
 * its schema if one is given.
 */
package com.sap.engine.services.orpersistence.sqlmapper.model;

public class QualifiedName {

	private final String schema;
	private final String name;

	public QualifiedName(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String toString() {
		return schema == null ? name : schema + "." + name;
	}
}
