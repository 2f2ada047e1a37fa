/*
 * Fluent builder that combines a table name with one AlterTableAction and builds an alter-table
 * statement from them.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.AlterTableAction;
import com.sap.sql.tree.AlterTableStatement;

public interface AlterTableStatementBuilder {
    AlterTableStatementBuilder setTablename(String tablename);
    AlterTableStatementBuilder setAlterTableAction(AlterTableAction alterTableAction);
    AlterTableStatement build();
}
