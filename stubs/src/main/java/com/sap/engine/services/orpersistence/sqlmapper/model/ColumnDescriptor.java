/*
 * Stand-in for the persistence service's SQL mapper model: the type of the descriptors of a
 * table's columns. Nothing in this project calls a descriptor through it.
 */
package com.sap.engine.services.orpersistence.sqlmapper.model;

public interface ColumnDescriptor {
}
