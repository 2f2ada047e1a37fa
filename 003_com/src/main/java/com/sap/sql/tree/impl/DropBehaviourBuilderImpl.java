/*
 * Holds the cascade and restrict flags that a DropBehaviour is built from. The setters change the
 * flags freely, and only build() creates a DropBehaviourImpl, whose constructor rejects the case
 * where both flags are set.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropBehaviour;
import com.sap.sql.tree.builder.DropBehaviourBuilder;

public class DropBehaviourBuilderImpl implements DropBehaviourBuilder {
    
    private boolean cascade;
    private boolean restrict;

    public DropBehaviourBuilderImpl(boolean aCascade, boolean aRestrict)
    {
        cascade=aCascade;
        restrict=aRestrict;
    }
    
	public DropBehaviour build() {
        // Throws RuntimeException if both flags are true at this point.
        return new DropBehaviourImpl(cascade,restrict);
    }

    public DropBehaviourBuilder setCascade(boolean aCascade) {
        cascade=aCascade;
        return this;
    }

    public DropBehaviourBuilder setRestrict(boolean aRestrict) {
        restrict=aRestrict;
        return this;
    }



}
