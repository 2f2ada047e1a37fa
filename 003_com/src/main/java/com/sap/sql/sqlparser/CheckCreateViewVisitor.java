/*
 * Walks a CREATE VIEW statement tree to decide whether the view's query could be updatable and
 * whether it is grouped, then stores both flags on the statement. Query specification nesting
 * depth is tracked. HAVING, GROUP BY and set functions mark the view as grouped only in the
 * outermost query. Any nested query, join, FROM list with several tables or select item that is
 * not a plain column makes the view not updatable. Reasons are logged only when the view has a
 * check option.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.impl.CreateViewStatementImpl;

import java.util.List;

/**
 * Class which checks views for being updatable because of SELECT statement. <br/>
 */
public class CheckCreateViewVisitor extends CheckVisitor {
    private boolean checked = false;
    private boolean isPossiblyUpdatable = true;
    private boolean isGroupedView = false;
    /**
     * Nesting depth of query specifications; 1 means the view's top-level query.
     */
    private int subqueryCount = 0;
    /**
     * Copied from the check option in visitCreateViewStatementBefore; it decides whether each
     * reason for non-updatability is logged.
     */
    private boolean shallBeUpdateable;
    
    public CheckCreateViewVisitor(List<LogEntry> anErrorLog){
        super(anErrorLog);
    }
    
    public boolean isChecked(){
        return this.checked;
    }
    
    public boolean isGroupedView(){
        return checked && isGroupedView;
    }
    
    public void visitHostVariable(HostVariable x){
        log("hostvarInCreateView",x.getTokenPosition());
    }

    /**
     * Always marks the view as not updatable; the specific reason is logged only when a check
     * option requires updatability.
     */
    private void notUpdatable(String reasonKey, Position pos) {
        if (shallBeUpdateable) {
            log("viewCheckError", CommonSQLParserErrors.msg(reasonKey), pos);
        }
        isPossiblyUpdatable = false;
    }

    @Override
    public void visitQuerySpecificationBefore(QuerySpecification x) {
        // For example, the top query goes from 0 to 1 and gets the HAVING and GROUP BY checks,
        // while a subquery inside it goes from 1 to 2 and takes the else branch.
        subqueryCount++;
        if (subqueryCount == 1) {
            if (x.getHavingClause() != null) {
                isGroupedView = true;
                notUpdatable("havingViolatesUpdate", x.getTokenPosition());
            }

            if (x.getGroupByList() != null) {
                isGroupedView = true;
                notUpdatable("groupViolatesUpdate", x.getTokenPosition());
            }
        } else { // subquery not allowed in updatable view
            notUpdatable("subqueryViolatesUpdate", x.getTokenPosition());
        }
        // A FROM list with two or more tables counts as a join at any depth.
        if (x.getFromClause().length > 1) {
            notUpdatable("joinViolatesUpdate", x.getTokenPosition());
        }
    }

    @Override
    public void visitJoinedTable(JoinedTable x) {
        notUpdatable("joinViolatesUpdate", x.getTokenPosition());
    }
    
    @Override
    public void visitSelectSublist(SelectSublist x){
        // For example, in SELECT a, b+1 the item b+1 is not a column reference, so the view cannot
        // be updatable.
        if(!(x.getValue() instanceof ColumnReference)){
            if (shallBeUpdateable) {
                log("sublistNotColumnReferenceViolatesUpdate", toText(x.getValue()), x.getValue().getTokenPosition());
            }
            isPossiblyUpdatable = false;
        }
    }
    
    @Override    
    public void visitSetFunction(SetFunction x){
        // An aggregate in the top-level query makes the view grouped even without GROUP BY;
        // aggregates in subqueries are ignored here.
        if (subqueryCount == 1) {
            this.isGroupedView = true;
        }
    }
    
    @Override
    public void visitQuerySpecification(QuerySpecification x){
        // Restores the depth on leaving a query, so sibling subqueries are measured from the same
        // level.
        subqueryCount--;
    }
    
    @Override
    public void visitCreateViewStatementBefore(CreateViewStatement x){
        // Must be set before the children are visited, because notUpdatable and visitSelectSublist
        // read it while they run.
        this.shallBeUpdateable = x.hasCheckOption();
    }
    
    // additionally the appropriate flags in CreateViewStatement are set
    @Override    
    public void visitCreateViewStatement(CreateViewStatement x){
        // Adds one summary error on top of any per-reason messages logged during the walk.
        if (x.hasCheckOption() && !isPossiblyUpdatable) {
            // CREATE VIEW with check option uses its own error message
            log("viewCheckError", CommonSQLParserErrors.msg("withCheckOptionNotUpdateable"), Position.FIRST_POSITION);
        }
        ((CreateViewStatementImpl)x).setGrouped(isGroupedView);
        ((CreateViewStatementImpl)x).setPossiblyUpdatable(isPossiblyUpdatable);
    }
    
    /**
     * Restricts this visitor to CREATE VIEW statements.
     */
    public boolean acceptsStatement(SQLStatement tree) {
        if (tree.getStatementType() == SQLStatement.CREATE_VIEW) {
            return true;
        } else {
            return false;
        }
    }

}
