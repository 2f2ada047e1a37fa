/*
 * Builds a drop-table statement from a single TableReference naming the table.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DropTableStatement;
import com.sap.sql.tree.TableReference;

public interface DropTableStatementBuilder {
    DropTableStatementBuilder setTable(TableReference table);
    DropTableStatement build();
}
