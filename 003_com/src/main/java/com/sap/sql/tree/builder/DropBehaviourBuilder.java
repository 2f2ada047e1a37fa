/*
 * Builds a drop behaviour from two separate cascade and restrict flags.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DropBehaviour;

public interface DropBehaviourBuilder {
    DropBehaviourBuilder setCascade(boolean cascade);
    DropBehaviourBuilder setRestrict(boolean restrict);
    DropBehaviour build();
}
