/*
 * Collects the target table, the SET clauses, an optional WHERE condition and optional hints, and
 * creates an UpdateStatementImpl from them on build. The constructor runs setTable and then
 * setSetClauses. Because of this, a null table, or a null or empty SET list, fails with
 * IllegalArgumentException during construction. The table and the WHERE condition are cast to the
 * package implementation classes.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Hint;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.builder.UpdateStatementBuilder;

/**
 * {@inheritDoc}
 * 
 */
final class UpdateStatementBuilderImpl implements UpdateStatementBuilder {
    private SetClauseImpl[] m_setClauses;
    private SearchConditionImpl m_whereClause;
    private TableReferenceImpl m_table;
    private HintImpl[] m_hints;

    /**
     * constructor.
     * @param table table
     * @param setClauses setClauses
     */
    UpdateStatementBuilderImpl(TableReference table, SetClause[] setClauses) {
        setTable(table);
        setSetClauses(setClauses);
    }

    /**
     * {@inheritDoc}
     */
    public UpdateStatementBuilder setSetClauses(SetClause... setClauses) {
        if (null == setClauses) {
            throw new IllegalArgumentException("setClauses must not be null.");
        }
        // This at-least-one rule is what lets UpdateStatementImpl read the first SET clause
        // unchecked when it renders text.
        if (setClauses.length < 1) {
            throw new IllegalArgumentException("setClauses must contain at least one element.");
        }
        m_setClauses = SetClauseImpl.castArray(setClauses);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public UpdateStatementBuilder setTable(TableReference table) {
        if (null == table) {
            throw new IllegalArgumentException("table must not be null.");
        }
        m_table = (TableReferenceImpl) table;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public UpdateStatementBuilder setWhereClause(SearchCondition whereClause) {
        // Null is accepted and means the statement has no WHERE clause.
        m_whereClause = (SearchConditionImpl) whereClause;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public UpdateStatement build() {
        // The WHERE condition and the hints are passed on as they stand, possibly null.
        return new UpdateStatementImpl(m_table, this.m_setClauses, m_whereClause,this.m_hints);
    }

    /** {@inheritDoc} */
    public UpdateStatementBuilder setHints(Hint... hints) {
        // Until this is called, m_hints stays null and the statement renders without hints.
        this.m_hints = HintImpl.castArray(hints);
        return this;
    }

}
