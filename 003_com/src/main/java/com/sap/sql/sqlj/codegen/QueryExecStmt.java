/*
 * Generates code for a SQLJ statement whose result is a query result set. The constructor sets up
 * temporaries for the target, emits a local RTResultSet variable initialized from executeQuery on
 * the execution-context variable, and assigns that variable to the target, either directly or
 * wrapped in a new instance of the target's iterator type. The output statements are wrapped in a
 * try block whose SQLException handler closes the result set and rethrows. addResult always
 * throws, because the one result is fixed at construction.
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

class QueryExecStmt extends ExecStmt {
    /**
     * Static, so every instance emits the same variable name.
     */
    private static final String RESULT_VAR = Util.newVarName("result");
    
    private static final Expression RESULT_EXPR = 
        new ObjectExpression(RESULT_VAR);
    
    private Expression m_resultExpr;
    
    
    /**
     * Public form with sapMode false, no dynamic parameters and a new block.
     */
    public QueryExecStmt(int stmtType, 
                         Expression connCtxExpr,
                         Expression execCtxExpr,
                         Expression profileKey,
                         Expression entryNdx,
                         TypedExpression resultExpr) {
        this(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx, resultExpr, false, false, true);
    }
    
    
    /**
     * Public form that always passes sapMode true.
     */
    public QueryExecStmt(int stmtType, 
                         Expression connCtxExpr,
                         Expression execCtxExpr,
                         Expression profileKey,
                         Expression entryNdx,
                         TypedExpression resultExpr,
                         boolean hasDynamicParameters,
                         boolean newBlock)
    {
        this(stmtType, 
             connCtxExpr,
             execCtxExpr,
             profileKey,
             entryNdx,
             resultExpr, 
             true,
             hasDynamicParameters,
             newBlock);
    }
    
    
    private QueryExecStmt(int stmtType, 
                         Expression connCtxExpr,
                         Expression execCtxExpr,
                         Expression profileKey,
                         Expression entryNdx,
                         TypedExpression resultExpr,
                         boolean sapMode, 
                         boolean hasDynamicParameters,
                         boolean newBlock)
    {
        super(stmtType, connCtxExpr, execCtxExpr, profileKey, entryNdx, sapMode, hasDynamicParameters, newBlock);
        
        // The target is replaced by the lvalue from its temp declaration, so the assignment below
        // writes through that.
        TempDecl t = resultExpr.declareTemps("lval", 4);
        addTempDecl(t, true);
        resultExpr = t.getLValExpr();
        
        Expression queryCall = new ObjectExpression(EXEC_CTX_VAR + ".executeQuery()");
        
        // add the query RTResultSet assignment call
        // - the result set call 
        Initializer queryInit = new Initializer(queryCall);
        FieldDecl tempRsDecl = new FieldDecl();
        tempRsDecl.name(RESULT_VAR);
        tempRsDecl.type(JSClassType.RTResultSet_TYPE);
        
        tempRsDecl.initializer(queryInit);
        // The declaration goes into m_execStmt, while the assignment to the target goes into
        // m_resultStmt; both groups are inherited from ExecStmt.
        m_execStmt.addStatement(tempRsDecl);
        
        // add the assignment of the query result set
        //   - construct the result expression
        Expression resultSetExpr = RESULT_EXPR;
        Expression resultValue;
        final JSClassType resultType = resultExpr.getType();
        //    - if it is a result set, set directly
        if (resultType.equals(JSClassType.RTResultSet_TYPE))  {
            resultValue = resultSetExpr;
        } else {
            //    - else wrap in cursor instance
            NewCall cursorConstructor = new NewCall(resultType);
            cursorConstructor.addParameter(resultSetExpr);
        
            resultValue = cursorConstructor;
        } 
        
        m_resultStmt.addStatement(new AssignmentStatement(resultExpr, resultValue));
        m_resultExpr = RESULT_EXPR;
    }

    private static final String EXCEPTION_VAR = Util.newVarName("Excn");
    
    /**
     * Every output group is wrapped, so a SQLException raised while producing outputs closes the
     * query's result set.
     */
    protected StatementGroup newOutputGroupWrapper(StatementGroup outputGroup) {
        return newTryCloseBlock(outputGroup, m_resultExpr);
    }

    /**
     * Emits the shape try { outputs } catch (SQLException e) { result.close(); throw e; }. Only
     * SQLException is caught, and it is rethrown after closing, so callers still see it. On
     * success the result set stays open.
     */
    private StatementGroup newTryCloseBlock(StatementGroup tryStmts, 
                                            Expression resultSetExpr) {
        StatementGroup outputBlock = new StatementGroup();
        outputBlock.addStatement(new ObjectStatement("try "));
        outputBlock.addStatement(new StatementBlock(tryStmts));
        outputBlock.addStatement(new ObjectStatement("catch (" +
                JSClassType.SQLException_TYPE.name() + " " +
                EXCEPTION_VAR + ") "));
        StatementBlock catcher = new StatementBlock();
        outputBlock.addStatement(catcher);
        ChainedExpression closeCall = new ChainedExpression(resultSetExpr);
        closeCall.addExpression(new FunctionCall("close"));
        catcher.addStatement(new ExprStatement(closeCall));
        catcher.addStatement(new ExprStatement(new ObjectExpression("throw " + EXCEPTION_VAR)));
        return outputBlock;
    }

    /**
     * Rejects further results because the query's target was bound in the constructor.
     */
    public void addResult(TypedExpression result) {
        throw new IllegalArgumentException("unexpected addResult call for query");
    }
}
