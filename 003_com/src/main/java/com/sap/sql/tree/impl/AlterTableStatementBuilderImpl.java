/*
 * Collects a table name and an alter-table action and builds an AlterTableStatementImpl from them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AlterTableAction;
import com.sap.sql.tree.AlterTableStatement;
import com.sap.sql.tree.builder.AlterTableStatementBuilder;

///////////////////////////////////////////////////////////////////////////////
//                         AlterTableStatementBuilderImpl

final
class AlterTableStatementBuilderImpl implements AlterTableStatementBuilder {

    private String m_tablename;
    private AlterTableAction m_action;

    /**
     * The constructor stores its arguments without checks, so null values given here reach build;
     * only the setters reject null with IllegalArgumentException.
     */
    AlterTableStatementBuilderImpl(String table, AlterTableAction action) {

        m_tablename = table;
        m_action = action;
    }

    public AlterTableStatementBuilder setTablename(String table) {
        if (null == table) {
            throw new IllegalArgumentException("table must not be null.");
        }
        m_tablename = table;
        return this;
    }

    public AlterTableStatementBuilder setAlterTableAction(AlterTableAction action) {
        if (null == action) {
            throw new IllegalArgumentException("action must not be null.");
        }
        m_action = action;
        return this;
    }

    /**
     * No validation happens here, so the statement gets whatever values the constructor or setters
     * left.
     */
    public AlterTableStatement build() {
        return new AlterTableStatementImpl(m_tablename, m_action);
    }
}
