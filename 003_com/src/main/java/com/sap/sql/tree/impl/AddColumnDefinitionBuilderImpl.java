/*
 * Holds one column definition, set by the constructor or the chained setter, and wraps it in an
 * ADD COLUMN node when build is called.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AddColumnDefinition;
import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.builder.AddColumnDefinitionBuilder;

/**
 * Implementation of {@link com.sap.sql.tree.builder.AddColumnDefinitionBuilder}.
 */

public class AddColumnDefinitionBuilderImpl implements AddColumnDefinitionBuilder
{
    /*
     * the ColumnDefinition to be added
     */
    ColumnDefinition columnDefinition = null;
    /**
     * creates new builder
     */
    public AddColumnDefinitionBuilderImpl(ColumnDefinition aColumnDefinition)
    {
        this.columnDefinition = aColumnDefinition;
    }


    @Override 
    public AddColumnDefinition build() {
        // Null is accepted when stored and only rejected here, so the last value set before build
        // decides.
        if (this.columnDefinition == null) {
            throw new IllegalArgumentException("ColumnDefinition name may not be null.");
        }
        return new AddColumnDefinitionImpl(this.columnDefinition);
    }


	@Override
	public AddColumnDefinitionBuilder setcolumnDefinition(ColumnDefinition aColumnDefinition) 
	{
		columnDefinition = aColumnDefinition;
		// Returns this builder so setter and build calls can be chained.
		return this;
	}
}
