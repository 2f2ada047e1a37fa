/*
 * Generates the code for a query whose result goes to an untyped iterator. The constructor obtains
 * temps for the result target, adds to the inherited execution group a result-set temp initialized
 * from executeQuery() on the execution-context variable, and adds to the inherited result group an
 * assignment of a new ResultSetIterImpl over that temp to the target. Output statements are
 * wrapped in a try/catch that closes the result-set temp on SQLException and rethrows it. The
 * result is fixed at construction, so addResult is rejected.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.ChainedExpression;
import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.FunctionCall;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.NewCall;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ObjectStatement;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;
import com.sap.sql.sqlj.codegen.engine.StatementGroup;

class UntypedQueryExecStmt extends ExecStmt
{
    /**
     * Static, so every instance uses the same name, __sJT_result; the declaration, the iterator
     * construction and the close call all refer to it.
     */
    private static final String RESULT_VAR = Util.newVarName("result");
    private static final Expression RESULT_EXPR = 
        new ObjectExpression(RESULT_VAR);
    private Expression m_resultExpr;
    
    /**
     * Passes assignTemp false and assumes dynamic parameters.
     */
    public UntypedQueryExecStmt(int           stmtType,
                                Expression    connCtxExpr,
                                Expression    execCtxExpr,
                                Expression    profileKey,
                                Expression    entryNdx,
                                TypedExpression resultExpr)
    {
        this(stmtType, connCtxExpr, execCtxExpr, profileKey,
             entryNdx, resultExpr, false, true);
    }

    /**
     * Passes assignTemp true and the caller's dynamic-parameter flag.
     */
    public UntypedQueryExecStmt(int           stmtType,
                                Expression    connCtxExpr,
                                Expression    execCtxExpr,
                                Expression    profileKey,
                                Expression    entryNdx,
                                TypedExpression resultExpr,
                                boolean hasDynamicParameters)
    {
        this(stmtType, connCtxExpr, execCtxExpr, profileKey,
             entryNdx, resultExpr, true, hasDynamicParameters);
    }

    private UntypedQueryExecStmt(int           stmtType,
                                 Expression    connCtxExpr,
                                 Expression    execCtxExpr,
                                 Expression    profileKey,
                                 Expression    entryNdx,
                                 TypedExpression resultExpr,
                                 boolean assignTemp, boolean hasDynamicParameters)
    {
        super(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx,
              assignTemp, hasDynamicParameters, true);

        // Mode 4: for a plain target no temp is declared and the lval is the target itself; for a
        // field or array target only the object, or array and index, temps are declared and the
        // lval reaches through them.
        TempDecl resultTempDecl = resultExpr.declareTemps("lval", 4);
        addTempDecl(resultTempDecl, true);
        
        // From here on the assignment target is this lval rather than the caller's expression.
        resultExpr = resultTempDecl.getLValExpr();

        // Add the result set declaration to the group

        // RTResultSet <result> = <execCtx>.executeQuery();
        Expression queryCall =
            new ObjectExpression(EXEC_CTX_VAR + ".executeQuery()");
        Initializer queryInit = new Initializer(queryCall);
        
        FieldDecl tempRsDecl = new FieldDecl();
        tempRsDecl.name(RESULT_VAR);
        tempRsDecl.type(JSClassType.RTResultSet_TYPE);
        tempRsDecl.initializer(queryInit);
        m_execStmt.addStatement(tempRsDecl);
    
        // After initialization, wrap up the result iterator:
        
        // <resultExpr> = new ResultSetIterImpl(<resultSet>);
        Expression resultSetExpr = RESULT_EXPR;        
        // For a plain target t this yields t = new <ResultSetIterImpl type>(__sJT_result).
        NewCall cursorConstructor = new NewCall(JSClassType.ResultSetIterImpl_TYPE);
        cursorConstructor.addParameter(resultSetExpr);
        m_resultStmt.addStatement(new AssignmentStatement(resultExpr, cursorConstructor));
        
        // The iteration and items will be done against the temp
        // result set instance.
        m_resultExpr = RESULT_EXPR;
    }

    /**
     * Returns the output statements wrapped so the result-set temp is closed if they throw
     * SQLException.
     */
    protected StatementGroup newOutputGroupWrapper(StatementGroup outputGroup)
    {
        // Wrap the actual output stuff in a try/catch block that closes
        // the result set in the case of an exception.
        return newTryCloseBlock(outputGroup, m_resultExpr);        
    }
        
    
    /**
     * Name of the caught exception variable in the generated catch clause, __sJT_Excn.
     */
    private static final String EXCEPTION_VAR = Util.newVarName("Excn");
    
    /**
     * Builds try { <tryStmts> } catch (<SQLException type> __sJT_Excn) { <resultSet>.close();
     * throw __sJT_Excn; }; only SQLException is caught, so other exceptions leave without this
     * close.
     */
    private StatementGroup newTryCloseBlock(StatementGroup tryStmts,
                                            Expression resultSetExpr)
    {
        StatementGroup outputBlock = new StatementGroup();
        
        outputBlock.addStatement(new ObjectStatement("try "));
        outputBlock.addStatement(new StatementBlock(tryStmts));
        outputBlock.addStatement(
            new ObjectStatement("catch (" + JSClassType.SQLException_TYPE.name() + " " +
                                EXCEPTION_VAR + ") "));
        
        StatementBlock catcher = new StatementBlock();
        outputBlock.addStatement(catcher);
        
        // close the result set
        ChainedExpression closeCall =
            new ChainedExpression(resultSetExpr);
    
        closeCall.addExpression(new FunctionCall("close"));
        catcher.addStatement(new ExprStatement(closeCall));
    
        // Rethrow the exception.
        catcher.addStatement(new ExprStatement(new ObjectExpression("throw " + EXCEPTION_VAR)));
        return outputBlock;
    }
    
    public void addResult(TypedExpression result)
    {
        // The query's result target is bound in the constructor, so any later call throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("unexpected addResult call for query");
    }
}
