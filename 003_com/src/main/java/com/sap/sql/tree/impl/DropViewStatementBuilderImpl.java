/*
 * Builds a DROP VIEW statement from a single view reference, which the builder requires to be
 * non-null. The nested statement keeps the view in a final field, visits it between its own two
 * callbacks, writes "DROP VIEW" followed by the view's text, and returns it from getTable.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DropViewStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.DropViewStatementBuilder;

final class DropViewStatementBuilderImpl implements DropViewStatementBuilder {
    private TableReferenceImpl m_view;

    DropViewStatementBuilderImpl(TableReference view) {
        setView(view);
    }

    @Override
    public DropViewStatementBuilder setView(TableReference view) {
        // Runs for the constructor and for later calls, so build never receives a null view.
        if (null == view) {
            throw new IllegalArgumentException("view must not be null.");
        }

        m_view = (TableReferenceImpl)view;
        return this;
    }

    @Override
    public DropViewStatement build() {
        // Each call returns a new statement that holds the view reference set at that time.
        return new DropViewStatementImpl(m_view);
    }

    private static class DropViewStatementImpl
    extends SQLStatementImpl
    implements DropViewStatement {
        private final TableReferenceImpl view;

        private DropViewStatementImpl(TableReferenceImpl aView) {
            view = aView;
        }

        @Override
        public void accept(SQLVisitor visitor) {
            // The visit order is the before-callback, then the view, then the after-callback.
            visitor.visitDropViewStatementBefore(this);

            view.accept(visitor);

            visitor.visitDropViewStatement(this);
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            // For view V the text is "DROP VIEW V".
            strBuf.append("DROP VIEW ");
            view.toSqlTxt(expert, strBuf);
        }

        @Override
        public int getStatementType() {
            return SQLStatement.DROP_VIEW;
        }

        @Override
        public String getStatementTypeName() {
            return "DROP VIEW";
        }

        /**
         * The view is returned through the TableReference getter required by the interface.
         */
        @Override
        public TableReference getTable() {
            return view;
        }
    }   // end class
}
