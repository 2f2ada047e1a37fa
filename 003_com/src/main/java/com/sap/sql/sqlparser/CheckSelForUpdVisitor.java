/*
 * Checks SELECT ... FOR UPDATE statements for a WHERE clause that fixes the whole primary key. The
 * pre-visit walks the WHERE clause with eqColFinder, storing the names of columns that occur in
 * top-level equality comparisons and logging OR and NOT. The post-visit then logs each key column
 * of the FROM table that was not collected, or logs a table with no primary key.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.TableReference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckSelForUpdVisitor extends CheckVisitor {

    public CheckSelForUpdVisitor (List<LogEntry> errorLog) {
        super(errorLog);
    }

    /**
     * Inner visitor that fills the outer class's eqCols; inSubQ counts nested query specifications
     * so columns and operators inside subqueries are ignored.
     */
    private final class eqColFinder extends SQLVisitor {

        private int inSubQ = 0 ;
        private boolean inEq = false ;
        
        public void visitQuerySpecificationBefore(QuerySpecification x) {
            inSubQ++ ;
        }
        public void visitQuerySpecification(QuerySpecification x) {
            inSubQ-- ;
        }
        /**
         * A column is collected if it sits in any EQUAL comparison, on either side, by name only;
         * in WHERE ID = OTHER both ID and OTHER count.
         */
        public void visitColumnReferenceBefore(ColumnReference x) {
            if( inEq ) {
                if( inSubQ == 0 ) {
                    eqCols.add(x.getColumnName()) ;
                }
            }
        }
        /**
         * Only EQUAL sets inEq, so a column under a different comparison operator, as in ID > 5,
         * does not count as fixed.
         */
        public void visitComparisonPredicateBefore(ComparisonPredicate x) {
            ComparisonOperator operator = x.getComparisonOperator();
            if( operator == ComparisonOperator.EQUAL ) {
                inEq = true ;
            }
        }
        public void visitComparisonPredicate(ComparisonPredicate x) {
            ComparisonOperator operator = x.getComparisonOperator();
            if( operator == ComparisonOperator.EQUAL )
                inEq = false ;
        }
        /**
         * OR or NOT at the top level can leave key columns unfixed, so each is logged without a
         * position.
         */
        public void visitBooleanOrBefore(BooleanOr x) {
            if( inSubQ == 0 )
                log("forUpdIllegalLogicalOperator", toText(x), "OR", (Position)null) ;
        }
        public void visitBooleanNotBefore(BooleanNot x) {
            if( inSubQ == 0 )
                log("forUpdIllegalLogicalOperator", toText(x), "NOT", (Position)null) ;
        }
    }

    /**
     * Column names collected from the WHERE clause, matched case-sensitively against key column
     * names.
     */
    private final Set<String> eqCols = new HashSet<String>() ;

    public void visitSelectForUpdateBefore(SelectForUpdateStatement x) {
        // Without a WHERE clause nothing is collected, so every key column is later logged.
        if( x.getWhereClause() != null) {
            SearchCondition sc = x.getWhereClause() ;
            eqColFinder ecf = new eqColFinder() ;
            sc.accept(ecf) ;
            ecf = null ;
        }
    }

    /**
     * Restricts this visitor to SELECT ... FOR UPDATE statements.
     */
    public boolean acceptsStatement(SQLStatement tree) {
        // only SELECT ... FOR UPDATE statements are checked
        if(tree.getStatementType() == SQLStatement.SELECT_FOR_UPDATE)
            return true ;
        return false ;
    }

    public void visitSelectForUpdate(SelectForUpdateStatement x) {
        // When the FROM table has no catalog descriptor no check is made.
        Table tab = x.getFromClause().getTableDescriptor() ;
        if( tab != null) {
            int keyCnt = tab.getPrimaryKeyCnt() ;
            if( keyCnt > 0 ) { // there is a primary key
                // Key columns are numbered from 1 up to keyCnt; example: key (ID, POS) with WHERE
                // ID = :a logs notPrimaryKey for POS only.
                for(int i=1 ; i <= keyCnt ; ++i ) {
                    Column keyCol = tab.getPrimaryKeyColumn(i) ;
                    if( ! eqCols.contains(keyCol.getName()) ) {
                        log("notPrimaryKey", keyCol.getName(), Position.FIRST_POSITION) ;
                    }
                }
            } else {
                TableReference tableReference = x.getFromClause() ;
                log("tabWithoutKey", toText(tableReference), tableReference.getTokenPosition()) ;
            }
        }
    }
}
