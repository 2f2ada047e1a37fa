/*
 * Collects a constraint name and an optional DropBehaviour, then builds a
 * DropTableConstraintDefinitionImpl. Only the behaviour has a setter; the name is fixed by the
 * constructor and checked for null in build().
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.DropTableConstraintDefinition;
import com.sap.sql.tree.builder.DropTableConstraintDefinitionBuilder;

public class DropTableConstraintDefinitionBuilderImpl implements DropTableConstraintDefinitionBuilder {
    
    /**
     * Package-private fields with no setter for the name, so it can change only through direct
     * field access within the package.
     */
    String constraintName;
    DropBehaviour dropBehaviour;
    
    public DropTableConstraintDefinitionBuilderImpl(String aConstraintName, DropBehaviour aDropBehaviour)
    {
        constraintName=aConstraintName;
        dropBehaviour=aDropBehaviour;
    }
    
    public DropTableConstraintDefinition build() {
        // A null constraint name raises IllegalArgumentException at build time, not at
        // construction.
        if(constraintName==null){
        	throw new IllegalArgumentException("Constraint name may not be null.");
        }
        return new DropTableConstraintDefinitionImpl(constraintName,dropBehaviour);
    }

    /**
     * Null is accepted and leaves the built clause without CASCADE or RESTRICT.
     */
    public DropTableConstraintDefinitionBuilder setDropBehaviour(DropBehaviour aDropBehaviour) {
        dropBehaviour=aDropBehaviour;
        return this;
    }

}
