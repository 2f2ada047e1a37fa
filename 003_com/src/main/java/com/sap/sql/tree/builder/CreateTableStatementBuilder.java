/*
 * Fluent builder for a create-table statement from a target TableReference and a varargs list of
 * table elements.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CreateTableStatement;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;

public interface CreateTableStatementBuilder {
    CreateTableStatementBuilder setTable(TableReference table);
    CreateTableStatementBuilder setTableElements(TableElement...tableElements);
    CreateTableStatement build();
}
