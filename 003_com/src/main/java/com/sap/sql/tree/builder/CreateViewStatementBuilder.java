/*
 * Fluent builder for a create-view statement from a view name, a varargs list of column names, the
 * defining query and the check-option flag.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.Query;

public interface CreateViewStatementBuilder {
    CreateViewStatementBuilder setViewName(String viewName);
    CreateViewStatementBuilder setColumnNames(String ... columnNames);
    CreateViewStatementBuilder setQuery(Query query);
    CreateViewStatementBuilder setCheckOption(boolean withCheckOption);
    CreateViewStatement build();
}
