/*
 * Holds a column name and an alter-column action through chained setters and builds an
 * AlterColumnDefinitionImpl from them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AlterColumnAction;
import com.sap.sql.tree.AlterColumnDefinition;
import com.sap.sql.tree.builder.AlterColumnDefinitionBuilder;

public class AlterColumnDefinitionBuilderImpl implements AlterColumnDefinitionBuilder {

    /**
     * Package-visible and mutable; each build reads the current values.
     */
    String columnname;

    AlterColumnAction alterColumnAction;

    public AlterColumnDefinitionBuilderImpl(String aColumnname, AlterColumnAction aAlterColumnAction) {
        super();
        this.columnname = aColumnname;
        this.alterColumnAction = aAlterColumnAction;
    }

    public AlterColumnDefinition build() {
        // The name is checked only here, so the setters may hold null in between; the action may
        // stay null and is passed on as is.
        if (columnname == null) {
            throw new IllegalArgumentException("ColumnDefinition name may not be null.");
        }
        return new AlterColumnDefinitionImpl(columnname, alterColumnAction);
    }

    public AlterColumnDefinitionBuilder setColumnname(String aColumnname) {
        this.columnname = aColumnname;
        return this;
    }

    public AlterColumnDefinitionBuilder setAlterColumnAction(AlterColumnAction aAlterColumnAction) {
        this.alterColumnAction = aAlterColumnAction;
        return this;
    }

}
