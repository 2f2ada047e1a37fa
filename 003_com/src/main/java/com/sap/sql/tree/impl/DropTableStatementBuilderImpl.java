/*
 * Builds a DROP TABLE statement from a single table reference, which the builder requires to be
 * non-null. The nested statement keeps that table in a final field, visits it between its own two
 * callbacks, and writes "DROP TABLE" followed by the table's text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropTableStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.DropTableStatementBuilder;

final class DropTableStatementBuilderImpl implements DropTableStatementBuilder {
    private TableReferenceImpl m_table;

    DropTableStatementBuilderImpl(TableReference table) {
        setTable(table);
    }

    @Override
    public DropTableStatementBuilder setTable(TableReference table) {
        // Both the constructor and later calls pass through this check, so build never receives a
        // null table.
        if (null == table) {
            throw new IllegalArgumentException("table must not be null.");
        }

        m_table = (TableReferenceImpl)table;
        return this;
    }

    @Override
    public DropTableStatement build() {
        // Each call returns a new statement that shares the builder's current table reference.
        return new DropTableStatementImpl(m_table);
    }

    private static class DropTableStatementImpl
    extends SQLStatementImpl
    implements DropTableStatement {
        /**
         * Never null when the statement comes from the builder, so accept and toSqlTxt call it
         * without checking.
         */
        private final TableReferenceImpl table;

        private DropTableStatementImpl(TableReferenceImpl aTable) {
            table = aTable;
        }

        @Override
        public void accept(SQLVisitor visitor) {
            // The visit order is the before-callback, then the table, then the after-callback.
            visitor.visitDropTableStatementBefore(this);

            table.accept(visitor);

            visitor.visitDropTableStatement(this);
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            // For table T the text is "DROP TABLE T". Nothing follows the table's text.
            strBuf.append("DROP TABLE ");
            table.toSqlTxt(expert, strBuf);
        }

        @Override
        public int getStatementType() {
            return SQLStatement.DROP_TABLE;
        }

        @Override
        public String getStatementTypeName() {
            return "DROP TABLE";
        }

        @Override
        public TableReference getTable() {
            return table;
        }
    }   // end class
}
