/*
 * Logs set functions nested in a set function, and subqueries or COUNT(*) found inside one. The
 * set function being visited is held in a field from its pre-visit until its post-visit, and the
 * nested nodes compare against it.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.ValueExpression;

import java.util.List;

public class CheckSetFunctionVisitor extends CheckVisitor {

    public CheckSetFunctionVisitor(List<LogEntry> errorLog) {
        super(errorLog);
    }

    /**
     * Set function whose arguments are being visited, or null outside any set function.
     */
    private ValueExpression setFunction = null;

    /**
     * Runs after the query ends, so it fires only for a subquery inside a set function, as in
     * SUM((SELECT ...)).
     */
    public void visitQuerySpecification(QuerySpecification aQuery) {
        if (setFunction != null)
            log("subqueryInSetFunction", toText(this.setFunction), toText(aQuery), aQuery.getTokenPosition());
    }

    public void visitSetFunctionBefore(SetFunction aSetFunction) {
        if (setFunction != null)
            log("setFunctionInSetFunction", toText(this.setFunction), toText(aSetFunction), aSetFunction
                    .getTokenPosition());
        // Stored after the check so a set function is not compared with itself.
        setFunction = aSetFunction;
    }

    public void visitSetFunction(SetFunction aSetFunction) {
        // Cleared on leaving, so later nodes outside the function are not logged.
        setFunction = null;
    }

    public void visitCountAll(CountAll countAll) {
        if (setFunction != null)
            log("setFunctionInSetFunction", toText(this.setFunction), toText(countAll), countAll.getTokenPosition());
    }

    @Override
    public boolean acceptsStatement(SQLStatement tree) {
        return true;
    }

}
