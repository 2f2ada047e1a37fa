/*
 * Builds a drop-constraint definition whose only input is a DropBehaviour, such as one made by
 * DropBehaviourBuilder.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.DropTableConstraintDefinition;

public interface DropTableConstraintDefinitionBuilder {
	DropTableConstraintDefinitionBuilder setDropBehaviour(DropBehaviour backBehaviour);
	DropTableConstraintDefinition build();
}
