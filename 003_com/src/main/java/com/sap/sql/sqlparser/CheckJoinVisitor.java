/*
 * Checks the ON conditions of joined tables, with extra rules for LEFT OUTER JOIN. Each join gets
 * a Scope, created in the pre-visit and filled in the post-visit. Because inner joins finish
 * first, a scope's localTables holds its right table first, then its left table if it is a plain
 * table, then all tables of its child join. The ON clause is then walked by a separate collector
 * that checks each column against those tables and, for outer joins, how each comparison pairs
 * them.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckJoinVisitor extends CheckVisitor {

    /**
     * One level of join nesting; parent and child link the scopes of enclosing and enclosed joins,
     * and outerJoin is set only for LEFT OUTER JOIN.
     */
    class Scope {
        Scope        parent    = null;
        Scope        child     = null;
        TableReference[] localTables;
        JoinedTable  outerJoin = null;
    }

    /**
     * Walks one ON clause against a single scope, collecting columns and noting operators that the
     * outer join rules refuse.
     */
    class onColumnCollector extends SQLVisitor {
        /**
         * Depth of query specifications entered; columns and comparisons inside a subquery are
         * skipped while it is above zero.
         */
        int                      inSubQuery                  = 0;
        private ValueExpression  complicatedValueExpression  = null;
        private SearchCondition  complicatedSearchCondition  = null;
        /**
         * Columns seen since the last comparison predicate ended; visitComparisonPredicate reads
         * and then clears it.
         */
        private final List<ColumnReference> currentColumns = new ArrayList<ColumnReference>();
        private final Scope      currentScope;

        onColumnCollector(Scope aScope) {
            this.currentScope = aScope;
        }

        public void visitColumnReference(ColumnReference x) {
            if (0 == inSubQuery) {
                currentColumns.add(x);
                int tableIndex = searchLocalTable(x, this.currentScope.localTables);
                // A column not found among this join's tables comes from an outer block; the
                // message uses alias.column when a qualifier is given.
                if (-1 == tableIndex) {
                    String columnName = x.getColumnName();
                    String aliasName = x.getTableName();
                    if( aliasName != null )
                        columnName = aliasName + "." + columnName ;
                    log("blockNesting", columnName, x.getTokenPosition());
                    return;
                }
                // For an outer join, a column that belongs to the right table of any nested outer
                // join below this one is logged as joinOJ1SidedViolated.
                if (this.currentScope.outerJoin != null) {
                    for (Scope check = this.currentScope.child; check != null; check = check.child) {
                        if (check.outerJoin != null) {
                            TableReference tabToCheck = this.currentScope.localTables[tableIndex] ;
                            if (tabToCheck.getTableName().equals(check.localTables[0].getTableName())) {
                                log("joinOJ1SidedViolated", toText(x), toText(tabToCheck),
                                        x.getTokenPosition());
                            }
                        }
                    }

                }
            }
        }

        public void visitQuerySpecificationBefore(QuerySpecification x) {
            inSubQuery++;
        }

        public void visitQuerySpecification(QuerySpecification x) {
            inSubQuery--;
        }

        /**
         * OR is always refused in an ON clause, whether or not the join is outer.
         */
        public void visitBooleanOr(BooleanOr x) {
            log("onIllegalLogicalOperator", toText(x), "OR");
        }

        public void visitBooleanNot(BooleanNot x) {
            log("onIllegalLogicalOperator", toText(x), "NOT");
        }

        public void visitSetFunction(SetFunction x) {
            // Set functions and COUNT(*) are always logged here; they are also kept as a
            // complicated expression for the outer join check.
            log("onNoSet", toText(x), x.getTokenPosition());
            this.complicatedValueExpression = x;
        }

        /**
         * The nodes below are only recorded; checkOnClause reports them for outer joins, and only
         * the last of each kind is named.
         */
        public void visitArithmeticExpression(ArithmeticExpression x) {
            this.complicatedValueExpression = x;
        }

        public void visitBetweenPredicate(BetweenPredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitConcatenationExpression(ConcatenationExpression x) {
            this.complicatedValueExpression = x;
        }

        public void visitCountAll(CountAll x) {
            log("onNoSet", toText(x), x.getTokenPosition());
            this.complicatedValueExpression = x;
        }

        public void visitExistsPredicate(ExistsPredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitInListPredicate(InListPredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitInSubqueryPredicate(InSubqueryPredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitLikePredicate(LikePredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitNullPredicate(NullPredicate x) {
            this.complicatedSearchCondition = x;
        }

        public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {
            this.complicatedSearchCondition = x;
        }

        /**
         * Index 0 is the join's right table. One column must come from it; two columns must come
         * from different tables, with at least one from it. Example: for A LEFT OUTER JOIN B ON
         * A.x = A.y both indexes are the same non-zero value, so both the Violated2 and the
         * Missing entries are logged. Three or more columns are always logged as Missing.
         */
        public void visitComparisonPredicate(ComparisonPredicate x) {
            if (0 == inSubQuery && null != currentScope.outerJoin) {
                int leftColumnTable, rightColumnTable;
                int columnCount = this.currentColumns.size();
                switch (columnCount) {
                    case 1:
                        ColumnReference columnReference = this.currentColumns.get(0);
                        int tableIdx = searchLocalTable(columnReference, this.currentScope.localTables);
                        if (0 != tableIdx)
                            log("joinOjOnProperViolated1", toText(columnReference),
                                    toText(this.currentScope.localTables[0]), toText(this.currentScope.outerJoin),
                                    columnReference.getTokenPosition());
                        break;
                    case 2:
                        leftColumnTable = searchLocalTable(this.currentColumns.get(0), this.currentScope.localTables);
                        rightColumnTable = searchLocalTable(this.currentColumns.get(1), this.currentScope.localTables);
                        if (leftColumnTable == rightColumnTable) {
                            TableReference tableReference = this.currentScope.localTables[0] ;
                            log("joinOjOnProperViolated2", toText(x), toText(tableReference),
                                    toText(this.currentScope.outerJoin), x.getLeftOperand().getTokenPosition());
                        }
                        if (0 != leftColumnTable && 0 != rightColumnTable) {
                            log("joinOjOnProperViolatedMissing", toText(x),
                                    toText(this.currentScope.localTables[0]), toText(this.currentScope.outerJoin),
                                    x.getLeftOperand().getTokenPosition());
                        }
                        break;
                    default:
                        log("joinOjOnProperViolatedMissing", toText(x),
                                toText(this.currentScope.localTables[0]), toText(this.currentScope.outerJoin),
                                x.getLeftOperand().getTokenPosition());
                }
            }
            // Cleared after every comparison, even a skipped one, so the next comparison sees only
            // its own columns.
            currentColumns.clear();
        }
    }

    /**
     * Index 0 is a root scope with no tables that serves as the parent of top-level joins; later
     * entries are added by visitJoinedTableBefore.
     */
    private List<Scope> scopes   = new ArrayList<Scope>();
    /**
     * Index in scopes of the join being visited; raised on entering a join and lowered when it
     * ends, so it equals the nesting depth.
     */
    private int  joinNum = 0;
    private static final int    NOTFOUND       = -1;

    public CheckJoinVisitor(List<LogEntry> errorLog) {
        super(errorLog);
        this.scopes.add(new Scope());
    }

    public void visitJoinedTableBefore(JoinedTable x) {
        // Reads the parent before raising joinNum, so the new scope links to the enclosing join or
        // to the root.
        Scope parent = this.scopes.get(this.joinNum);
        this.joinNum++;
        Scope current = new Scope();
        current.parent = parent;
        // Inserting at joinNum puts the new scope where visitJoinedTable will read it once all
        // nested joins have restored joinNum.
        this.scopes.add(this.joinNum, current);
    }

    /**
     * Runs the collector over the ON clause; the complicated-node reports apply only when the
     * scope is an outer join.
     */
    private void checkOnClause(Scope current, SearchCondition onClause) {
        onColumnCollector occ = new onColumnCollector(current);
        onClause.accept(occ);
        if (null != current.outerJoin) {
            if (null != occ.complicatedSearchCondition)
                log("joinOnCmpViolated", toText(onClause), toText(occ.complicatedSearchCondition));
            if (null != occ.complicatedValueExpression)
                log("joinOnCmpViolated", toText(onClause), toText(occ.complicatedValueExpression));
        }
    }

    public void visitJoinedTable(JoinedTable x) {
        Scope current = this.scopes.get(this.joinNum);
        Scope parent = current.parent;
        // Linking the child here lets the enclosing join, finished later, append this join's
        // tables and walk the child chain in its ON check.
        if (null != parent)
            parent.child = current;
        List<TableReference> myTables = new ArrayList<TableReference>();

        // Right operand goes first so that localTables[0] is the right table that the outer join
        // rules test; a joined table on the right is refused.
        Query rightTab = x.getRightOperand();
        if (rightTab instanceof TableReference)
            myTables.add((TableReference) rightTab);
        else
            log("illegalJoinRightArgument", toText(x.getRightOperand()), x.getRightOperand().getTokenPosition());

        Query leftTab = x.getLeftOperand();
        if (leftTab instanceof TableReference)
            myTables.add((TableReference) leftTab);

        // The child's tables were built when the nested join finished, which happens before this
        // post-visit.
        if (null != current.child)
            myTables.addAll(Arrays.asList(current.child.localTables));

        current.localTables = new TableReference[myTables.size()];
        myTables.toArray(current.localTables);
        // Only LEFT OUTER JOIN turns on the outer join checks; other join types get just the
        // column and operator checks.
        if (x.getJoinedTableOperator() == JoinedTableOperator.LEFT_OUTER_JOIN)
            current.outerJoin = x;

        // The ON clause is checked after localTables is filled, since every column lookup needs
        // it.
        SearchCondition onClause = x.getJoinCondition();
        if (null != onClause) {
            checkOnClause(current, onClause);
        }
        // Returns to the enclosing join's index for its own post-visit.
        this.joinNum--;
    }

    /**
     * Returns the index in tables of the table a column belongs to, or NOTFOUND (-1).
     */
    private int searchLocalTable(ColumnReference colRef, TableReference[] tables) {
        String tableName = colRef.getTableName();
        // An unqualified column is matched by the table name from its catalog descriptor; a
        // qualified one is matched by comparing the qualifier with each table's alias name only.
        if (null == tableName) {
            tableName = colRef.getColumnDescriptor().getTable().getName() ;
            for (int i = 0; i < tables.length; i++)
                if (tableName.equals(tables[i].getTableName()))
                    return i;
        } else {
            for (int i = 0; i < tables.length; i++)
                if (tableName.equals(tables[i].getAliasName()))
                    return i;
        }
        return NOTFOUND;
    }

    /**
     * Prints each scope, its links and its table names to standard output.
     */
    public void dumpLists() {
        for (int i = 0; i < this.scopes.size(); i++) {
            Scope current = this.scopes.get(i);
            System.out.println(current + ":" + current.parent + ":" + current.child + ":");
            if (null != current.localTables)
                for (int j = 0; j < current.localTables.length; j++) {
                    System.out.println(current.localTables[j].getTableName());
                }
        }
    }

    /**
     * Applies to every statement type.
     */
    @Override
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }
}
