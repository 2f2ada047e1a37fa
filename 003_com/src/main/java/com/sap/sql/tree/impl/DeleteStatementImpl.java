/*
 * A public DELETE statement node that keeps a table (held by the superclass), an optional WHERE
 * condition and optional hints. It writes "DELETE [hints] FROM table [WHERE condition]" and visits
 * the table before the condition. Unlike the builder's private inner statement, it can be created
 * without a builder and changed afterwards through its setters.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;

/**
 * Implements <code>DeleteStatement</code>.
 */
public class DeleteStatementImpl extends DataManipulationStatementImpl implements DeleteStatement {

    public DeleteStatementImpl(
        final TableReferenceImpl table,
        final SearchConditionImpl aWhereClause,
        final HintImpl[] theHints)
    {
        super(table);
        this.whereClause = aWhereClause;
        this.hints = theHints;
    }

    /**
     * Leaves the condition and hints null, so the text is plain "DELETE FROM table" until the
     * setters are called.
     */
    public DeleteStatementImpl(final TableReferenceImpl table) {
        super(table);
    }


    @Override
    public void accept(final SQLVisitor visitor) {
        // The statement type is set on the visitor before any callback runs. The table is always
        // visited; the condition is visited only when it is not null.
        visitor.setStatemntType(getStatementType());
        visitor.visitDeleteStatementBefore(this);
        getTable().accept(visitor);

        if (whereClause != null) {
            whereClause.accept(visitor);
        }

        visitor.visitDeleteStatement(this);
    }

    public SearchCondition getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(final SearchConditionImpl sc) {
        whereClause = sc;
    }

    /** The (optional) where clause*/
    private SearchConditionImpl whereClause = null;

    /**
     * Null or empty means no hint text. setHints replaces the array reference as a whole.
     */
    private HintImpl[] hints;

    @Override
    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
        strBuf.append("DELETE ");

        // The check covers both the null and the empty case, so the expert is called only when
        // there is at least one hint.
        if(hints != null && hints.length > 0) {
            expert.hintArrayToText(hints, strBuf);
        }

        strBuf.append("FROM ");
        getTable().toSqlTxt(expert, strBuf);
        // The " WHERE " keyword is written only together with a condition, so a null condition
        // leaves no dangling keyword.
        if (whereClause != null) {
            strBuf.append(" WHERE ");
            whereClause.toSqlTxt(expert, strBuf);
        }

        expert.endOfSQLStatement(this, strBuf);
    }

    public void setHints(final HintImpl[] hints) {
        this.hints = hints;
    }

    public int getStatementType() {
        return SQLStatement.DELETE;
    }

    public String getStatementTypeName() {
        return "DELETE";
    }
}
