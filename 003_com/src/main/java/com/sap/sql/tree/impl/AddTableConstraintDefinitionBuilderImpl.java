/*
 * Wraps the table constraint given to the constructor in an ADD clause node for an ALTER TABLE
 * statement; no setter exists, so the constructor argument is what build uses.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AddTableConstraintDefinition;
import com.sap.sql.tree.TableConstraint;
import com.sap.sql.tree.builder.AddTableConstraintDefinitionBuilder;

/**
 * Implementation of {@link com.sap.sql.tree.builder.AddTableConstraintDefinitionBuilder}.
 */

public class AddTableConstraintDefinitionBuilderImpl implements AddTableConstraintDefinitionBuilder 
{
    /*
     * the TableConstraint to be added
     */
    TableConstraint tableConstraint  = null;
    /**
     * creates new builder
     */
    public AddTableConstraintDefinitionBuilderImpl(TableConstraint aTableConstraint)
    {
        this.tableConstraint = aTableConstraint;
    }


    @Override 
    public AddTableConstraintDefinition build() {
        // A null constraint passes the constructor and is only rejected here, as an
        // IllegalArgumentException.
        if (this.tableConstraint == null) {
            throw new IllegalArgumentException("TableConstraint name may not be null.");
        }
        return new AddTableConstraintDefinitionImpl(this.tableConstraint);
    }

}
