/*
 * UPDATE statement node holding the target table (in the base class), a SET clause list, an
 * optional WHERE condition and optional hints. accept walks the table, the SET clauses and the
 * WHERE condition in that order, between the before and after visitor callbacks. toSqlTxt writes
 * the matching text and leaves the final step to SqlTextExpert. The WHERE condition and the hints
 * can be replaced after construction, but the SET list cannot.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.UpdateStatement;

/** implementation of <code>UPDATE</code> statement. */
class UpdateStatementImpl extends DataManipulationStatementImpl implements UpdateStatement {
    private final SetClauseImpl setClauseList[];
    private SearchConditionImpl whereClause = null;

    /**
     * getWhereClause.
     * @return {@link SearchCondition}
     */

    public SearchCondition getWhereClause() {
        return whereClause;
    }

    private HintImpl[] hints;

    /**
     * constructor.
     * @param table
     * @param aSetClauseList
     * @param aWhereClause
     * @param theHints
     */
    UpdateStatementImpl(TableReferenceImpl table, SetClauseImpl[] aSetClauseList, SearchConditionImpl aWhereClause,
            HintImpl[] theHints) {
        super(table);
        this.setClauseList = aSetClauseList;
        this.whereClause = aWhereClause;
        this.hints = theHints;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(SQLVisitor visitor) {
        // The statement type is set on the visitor before any callback for this tree runs.
        visitor.setStatemntType(getStatementType());
        visitor.visitUpdateStatementBefore(this);
        getTable().accept(visitor);
        // A null list and null entries are skipped during traversal.
        if (setClauseList != null) {
            for (int i = 0; i < setClauseList.length; i++) {
                if (setClauseList[i] != null) {
                    setClauseList[i].accept(visitor);
                }
            }
        }
        if (this.whereClause != null) {
            whereClause.accept(visitor);
        }
        visitor.visitUpdateStatement(this);
    }

    public SetClause[] getSetClauseList() {
        return this.setClauseList;
    }

    /**
     * Replaces the condition. Passing null drops the WHERE from both traversal and text.
     */
    public void setWhereClause(SearchConditionImpl sc) {
        this.whereClause = sc;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        strBuf.append("UPDATE ");
        // Hints go between UPDATE and the table, and only when the array is non-null and
        // non-empty.
        if (hints != null && hints.length > 0) {
            expert.hintArrayToText(hints, strBuf);
        }
        getTable().toSqlTxt(expert, strBuf);

        strBuf.append(" SET ");
        // Clauses are joined by commas with no space. For example, two clauses give SET, then the
        // first clause text, a comma, and the second clause text.
        setClauseList[0].toSqlTxt(expert, strBuf);
        for (int set_i = 1; set_i < setClauseList.length; set_i++) {
            strBuf.append(",");
            setClauseList[set_i].toSqlTxt(expert, strBuf);
        }

        if (this.whereClause != null) {
            strBuf.append(" WHERE ");
            whereClause.toSqlTxt(expert, strBuf);
        }
        // The closing step is delegated to the expert, which receives this statement.
        expert.endOfSQLStatement(this, strBuf);
    }

    /**
     * @param hints The hints to set.
     */
    public void setHints(HintImpl[] hints) {
        this.hints = hints;
    }

    @Override
    public int getStatementType() {
        return SQLStatement.UPDATE;
    }

    @Override
    public String getStatementTypeName() {
        return "UPDATE";
    }

}
