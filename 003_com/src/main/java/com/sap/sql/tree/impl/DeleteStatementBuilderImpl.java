/*
 * Builds a DELETE statement node. The builder collects a target table, an optional WHERE condition
 * and optional hints. build() passes the values held at that moment to a private inner statement
 * class. That statement writes itself as SQL text through an SqlTextExpert and walks an SQLVisitor
 * over its table and condition. Because the inner class is not static, each built statement also
 * keeps a reference to the builder that made it.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.DeleteStatementBuilder;

final class DeleteStatementBuilderImpl implements DeleteStatementBuilder {
    /**
     * The constructor goes through setTable, which rejects null, so this field is never null once
     * construction has finished.
     */
    private TableReferenceImpl m_table;
    
    /**
     * Null means the statement has no WHERE clause, and build passes that on unchanged.
     */
    private SearchConditionImpl m_whereClause;

    /**
     * Stays null until setHints is called. A null or empty array adds no hint text to the SQL.
     */
    private HintImpl[] m_hints;

    DeleteStatementBuilderImpl(TableReference table) {
        setTable(table);
    }

    @Override
    public DeleteStatementBuilder setTable(TableReference table) {
        // A null table raises IllegalArgumentException. A TableReference that is not a
        // TableReferenceImpl fails the cast below with ClassCastException.
        if (null == table) {
            throw new IllegalArgumentException("table must not be null.");
        }
        
        m_table = (TableReferenceImpl)table;
        return this;
    }

    @Override
    public DeleteStatementBuilder setWhereClause(SearchCondition whereClause) {
        // Null is accepted here and removes any earlier condition. Any other SearchCondition
        // implementation fails the cast.
        m_whereClause = (SearchConditionImpl)whereClause;
        return this;
    }

    @Override
    public DeleteStatement build() {
        // Each call creates a new statement from the current fields. Calling a setter afterwards
        // changes only the builder's fields, not the fields of statements already built.
        return new DeleteStatementImpl(m_table, m_whereClause, m_hints);
    }

    @Override
    public DeleteStatementBuilder setHints(Hint... hints) {
        // The converted array replaces any hints set earlier rather than adding to them.
        m_hints = HintImpl.castArray(hints);
        return this;
    }
    
    private final class DeleteStatementImpl
    extends DataManipulationStatementImpl
    implements DeleteStatement {

        /** The (optional) where clause*/
        private SearchConditionImpl whereClause = null;

        private HintImpl[] hints;

        private DeleteStatementImpl(
            TableReferenceImpl table,
            SearchConditionImpl aWhereClause,
            HintImpl[] theHints)
        {
            super(table);
            this.whereClause = aWhereClause;
            this.hints = theHints;
        }

        @Override
        public void accept(SQLVisitor visitor) {
            // The visitor receives events in a fixed order: the statement type, then the
            // before-callback, then the table, then the condition if present, and last the
            // after-callback.
            visitor.setStatemntType(getStatementType());
            visitor.visitDeleteStatementBefore(this);
            getTable().accept(visitor);

            if (whereClause != null) {
                whereClause.accept(visitor);
            }

            visitor.visitDeleteStatement(this);
        }

        @Override
        public SearchCondition getWhereClause() {
            return whereClause;
        }

        public void setWhereClause(SearchConditionImpl sc) {
            whereClause = sc;
        }

        @Override
        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            strBuf.append("DELETE ");

            // Any hints go between DELETE and FROM. For example, table T with condition C and no
            // hints gives "DELETE FROM T WHERE C".
            if(hints != null && hints.length > 0) {
                expert.hintArrayToText(hints, strBuf);
            }

            strBuf.append("FROM ");
            getTable().toSqlTxt(expert, strBuf);
            if (whereClause != null) {
                strBuf.append(" WHERE ");
                whereClause.toSqlTxt(expert, strBuf);
            }

            // The expert gets the last word on the statement's text, after the WHERE clause.
            expert.endOfSQLStatement(this, strBuf);
        }

        public void setHints(HintImpl[] hints) {
            this.hints = hints;
        }

        @Override
        public int getStatementType() {
            return SQLStatement.DELETE;
        }

        @Override
        public String getStatementTypeName() {
            return "DELETE";
        }
    }    // end class
}
