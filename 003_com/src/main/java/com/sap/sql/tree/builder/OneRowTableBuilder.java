package com.sap.sql.tree.builder;

import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.Position;

/**
 * The Builder for the virtual "DUAL" table.
 */
public interface OneRowTableBuilder {

    /**
     * The virtual one-row table takes only a token position, since it has no name or columns to
     * set.
     */
    OneRowTableBuilder setTokenPosition(Position tokenPosition);

    OneRowTable build();
}
