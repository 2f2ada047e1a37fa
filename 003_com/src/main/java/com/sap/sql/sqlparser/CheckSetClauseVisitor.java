/*
 * Logs set functions and COUNT(*) found in the value of a SET clause. A flag marks the span of
 * each SET clause, and query specifications save it on a stack and reset it, so aggregates inside
 * a subquery in the SET value are not logged.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;

import java.util.List;
import java.util.Stack;

public class CheckSetClauseVisitor extends CheckVisitor {
    
    public CheckSetClauseVisitor(List<LogEntry> errorLog) {
        super(errorLog);
        this.stack = new Stack<Boolean>();
        this.inSetClause = Boolean.FALSE ;
    }

    /**
     * Becomes true after the first SET clause has been fully visited, and stays true.
     */
    private boolean checked = false;

    public boolean isChecked() {
        return this.checked;
    }

    private Boolean inSetClause;
    private Stack<Boolean> stack;

    /**
     * Saves the enclosing state and clears it, so SET a = (SELECT MAX(b) FROM t) is allowed; the
     * pop restores it.
     */
    public void visitQuerySpecificationBefore(QuerySpecification aQuery) {
        this.stack.push(inSetClause);
        this.inSetClause = Boolean.FALSE ;
    }

    public void visitQuerySpecification(QuerySpecification aQuery) {
        this.inSetClause = stack.pop();
    }

    public void visitSetClauseBefore(SetClause aSetClause) {
        this.inSetClause = Boolean.TRUE;
    }

    public void visitSetClause(SetClause aSetClause) {
        this.inSetClause = Boolean.FALSE;
        this.checked = true ;
    }

    public void visitSetFunctionBefore(SetFunction aSetFunction) {
        // Unboxes the Boolean; the constructor sets it to FALSE so it is never null.
        if (this.inSetClause)
            log("setFunctionInSetClause", toText(aSetFunction), aSetFunction.getTokenPosition());
    }

    public void visitCountAllBefore(CountAll aCountAll) {
        if (this.inSetClause) {
            log("setFunctionInSetClause", toText(aCountAll), aCountAll.getTokenPosition());
        }
    }

    @Override
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }
}
