/*
 * Generates the code for a statement run for its effect rather than for a result set: the
 * constructor adds to the inherited execution group a call on the execution-context variable,
 * execute() when execType is 24 and executeUpdate() for any other value. The two public
 * constructors differ only in the flags they pass to the private one.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;

class UpdateExecStmt extends ExecStmt
{
    /**
     * Passes assignTemp true and the caller's dynamic-parameter flag.
     */
    public UpdateExecStmt(int        stmtType,
                          Expression connCtxExpr,
                          Expression execCtxExpr,
                          Expression profileKey,
                          Expression entryNdx,
                          int        execType,
                          boolean    hasDynamicParameters)
    {
        this(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx, execType,
             true, hasDynamicParameters);
    }

    /**
     * Passes assignTemp false and assumes dynamic parameters.
     */
    public UpdateExecStmt(int        stmtType,
                          Expression connCtxExpr,
                          Expression execCtxExpr,
                          Expression profileKey,
                          Expression entryNdx,
                          int        execType)
    {
        this(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx, execType,
             false, true);
    }

    private UpdateExecStmt(int        stmtType,
                           Expression connCtxExpr,
                           Expression execCtxExpr,
                           Expression profileKey,
                           Expression entryNdx,
                           int        execType,
                           boolean    assignTemp,
                           boolean    hasDynamicParameters)
    {
        super(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx,
              assignTemp, hasDynamicParameters, true);

        // Add the execute call to the group

        // <execCtx>.execute[Update]();
        String executeMethod = (execType == 24 ? "execute" : "executeUpdate");
        m_execStmt.addStatement(new ExprStatement(new ObjectExpression(EXEC_CTX_VAR + "." + executeMethod + "()")));
    }
}
