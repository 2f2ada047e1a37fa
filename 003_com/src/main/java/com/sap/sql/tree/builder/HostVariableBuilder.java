/*
 * Fluent builder for a host variable node, holding a source position and its int host variable
 * position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.Position;

public interface HostVariableBuilder {
    HostVariableBuilder setTokenPosition(Position tokenPosition);
    HostVariableBuilder setHostVariablePosition(int hostVariablePosition);
    HostVariable build();
}
