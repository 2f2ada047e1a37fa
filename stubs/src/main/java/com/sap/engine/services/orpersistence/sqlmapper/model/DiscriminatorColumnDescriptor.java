/*
 * Stand-in for the persistence service's SQL mapper model: the type of the descriptor of an
 * inheritance discriminator column. Nothing in this project calls a descriptor through it.
 */
package com.sap.engine.services.orpersistence.sqlmapper.model;

public interface DiscriminatorColumnDescriptor extends ColumnDescriptor {
}
