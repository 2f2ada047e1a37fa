/*
 * Fluent builder that wraps one column definition into an add-column node.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.AddColumnDefinition;
import com.sap.sql.tree.ColumnDefinition;

public interface AddColumnDefinitionBuilder {

    AddColumnDefinitionBuilder setcolumnDefinition(ColumnDefinition columnDefinition);

    AddColumnDefinition build();
}
