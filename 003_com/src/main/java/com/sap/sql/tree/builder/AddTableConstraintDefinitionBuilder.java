/*
 * Builder with no settings; calling build alone yields the add-table-constraint node.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.AddTableConstraintDefinition;

public interface AddTableConstraintDefinitionBuilder {

    AddTableConstraintDefinition build();
}
