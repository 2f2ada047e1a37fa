/*
 * Reports DISTINCT used more than once within a single query specification, counting the query's
 * own DISTINCT and DISTINCT set functions. It also records whether the outermost query uses any
 * DISTINCT. A stack holds one counter per open query: pushed on entry, incremented by DISTINCT set
 * functions and popped and judged on exit.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SetFunction;

import java.util.List;
import java.util.Stack;

public class CheckDistinctVisitor extends CheckVisitor {

    private boolean checked = false;
    private boolean hasDistinct = false;
    /**
     * Top entry belongs to the innermost open query, so a set function counts only toward its own
     * query.
     */
    private Stack<Integer> stack = null;
    private static final Integer ZERO = new Integer(0);
    
    public CheckDistinctVisitor(List<LogEntry> anErrorLog) {
        super(anErrorLog);
        stack = new Stack<>();
    }

    public boolean isChecked() {
        return this.checked;
    }
    
    public boolean hasDistinct() {
        return checked && hasDistinct;
    }

    public void visitQuerySpecificationBefore(QuerySpecification aQuery) {
        stack.push(ZERO);
    }

    public void visitQuerySpecification(QuerySpecification aQuery) {
        int count = stack.pop().intValue();
        if (aQuery.isDistinct()) {
            count++;
        }
        checked = true;
        // For example, SELECT DISTINCT a, COUNT(DISTINCT b) yields a count of 2, which is logged.
        if (count > 1) {
            log("duplicateDistinct", aQuery.getTokenPosition());
        }
        // An empty stack after the pop means the outermost query has just closed.
        if (stack.empty() && count > 0) {
            hasDistinct = true;
        }
    }

    public void visitSetFunction(SetFunction aSetFunction) {
        if (aSetFunction.isDistinct()) {
            stack.push(stack.pop().intValue() + 1);
        }
    }

    /**
     * Accepts every statement.
     * @param tree
     *            the statement tree this visitor is accepting.
     */
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }
}
