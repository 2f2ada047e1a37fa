package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.Initializer;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ObjectStatement;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;
import com.sap.sql.sqlj.codegen.engine.StatementGroup;
import com.sap.sql.sqlj.codegen.engine.SynchronizedBlock;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.codegen.engine.CodegenException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An executable clause. The generated code evaluates the host expressions into temporaries,
 * gets the execution context, and in a block synchronized on it registers the prepared
 * statement of the clause (by the statement the profile key names, through a connection context
 * for that statement), binds the parameters, executes, assigns the results and releases the
 * statement:
 *
 * <pre>
 * { Type __sJT_parm1 = expr; ...
 *   sqlj.runtime.ConnectionContext __sJT_connCtx = ctx;
 *   sqlj.runtime.ExecutionContext __sJT_execCtx = __sJT_connCtx.getExecutionContext();
 *   synchronized (__sJT_execCtx) {
 *     sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
 *         com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(__sJT_connCtx, key), null, 0);
 *     try { __sJT_stmt.setInt(1, __sJT_parm1); ... execute; results; outputs }
 *     finally { __sJT_execCtx.releaseStatement(); }
 *   }
 * }
 * </pre>
 */
abstract class ExecStmt extends StatementGroup {

    protected static final String CONN_CTX_VAR = Util.newVarName("connCtx");
    protected static final String EXEC_CTX_VAR = Util.newVarName("execCtx");
    protected static final String STMT_VAR = Util.newVarName("stmt");

    /** The statements that execute the SQL. */
    protected StatementGroup m_execStmt = new StatementGroup();
    /** The statements that assign the result. */
    protected StatementGroup m_resultStmt = new StatementGroup();

    private StatementGroup m_firstTemps = new StatementGroup();
    private StatementGroup m_temps = new StatementGroup();
    private StatementGroup m_binds = new StatementGroup();
    private StatementGroup m_outputs = new StatementGroup();
    private boolean m_hasOutputs = false;
    private int m_paramNum = 0;

    /**
     * @param stmtType 2 for a prepared statement, 4 for a call with output parameters
     * @param connCtxExpr the connection context
     * @param execCtxExpr the execution context; null for that of the connection context
     * @param profileKey the statement the clause executes
     * @param entryNdx not used: the profile key names the statement
     * @param assignTemp whether the host expressions are evaluated into temporaries first
     * @param hasDynamicParameters whether the SQL has parameter markers
     * @param newBlock whether the code stands in a block of its own
     */
    protected ExecStmt(int stmtType, Expression connCtxExpr, Expression execCtxExpr,
                       Expression profileKey, Expression entryNdx, boolean assignTemp,
                       boolean hasDynamicParameters, boolean newBlock) {
        super(newBlock);
        m_assignTemp = assignTemp;
        addStatement(m_firstTemps);
        addStatement(m_temps);

        FieldDecl connCtx = new FieldDecl();
        connCtx.name(CONN_CTX_VAR);
        connCtx.type(JSClassType.ConnectionContext_TYPE);
        connCtx.initializer(new Initializer(connCtxExpr));
        addStatement(connCtx);

        FieldDecl execCtx = new FieldDecl();
        execCtx.name(EXEC_CTX_VAR);
        execCtx.type(JSClassType.ExecutionContext_TYPE);
        execCtx.initializer(new Initializer(execCtxExpr != null ? execCtxExpr
            : new ObjectExpression(CONN_CTX_VAR + ".getExecutionContext()")));
        addStatement(execCtx);

        SynchronizedBlock sync = new SynchronizedBlock(new ObjectExpression(EXEC_CTX_VAR));
        addStatement(sync);

        FieldDecl stmt = new FieldDecl();
        stmt.name(STMT_VAR);
        stmt.type(JSClassType.RTStatement_TYPE);
        stmt.initializer(new Initializer(new RegisterCall(profileKey)));
        sync.addStatement(stmt);

        sync.addStatement(new ObjectStatement("try "));
        StatementBlock tryBlock = new StatementBlock();
        tryBlock.addStatement(m_binds);
        tryBlock.addStatement(m_execStmt);
        tryBlock.addStatement(m_resultStmt);
        tryBlock.addStatement(new OutputGroup());
        sync.addStatement(tryBlock);
        sync.addStatement(new ObjectStatement("finally "));
        StatementBlock finallyBlock = new StatementBlock();
        finallyBlock.addStatement(new ExprStatement(new ObjectExpression(EXEC_CTX_VAR + ".releaseStatement()")));
        sync.addStatement(finallyBlock);
    }

    private boolean m_assignTemp;

    /**
     * The registration of the statement of the clause at the execution context.
     */
    private static class RegisterCall implements Expression {
        private Expression m_key;

        RegisterCall(Expression key) {
            m_key = key;
        }

        public void stream(PrintWriter out) throws IOException, CodegenException, ConfigurationException {
            out.print(EXEC_CTX_VAR + ".registerStatement("
                + "com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext("
                + CONN_CTX_VAR + ", ");
            m_key.stream(out);
            out.print("), null, 0)");
        }
    }

    /**
     * The output statements, wrapped as the subclass wants them; nothing if there are none.
     */
    private class OutputGroup extends StatementGroup {
        public void stream(PrintWriter out) throws IOException, CodegenException, ConfigurationException {
            if (m_hasOutputs) {
                newOutputGroupWrapper(m_outputs).stream(out);
            }
        }
    }

    /**
     * Adds temporaries: before the others if first, else after them.
     */
    public void addTempDecl(TempDecl temps, boolean first) {
        if (first) {
            m_firstTemps.addStatement(temps);
        } else {
            m_temps.addStatement(temps);
        }
    }

    /**
     * Adds the next parameter with its mode: 1 IN, 2 INOUT, 4 OUT, 5 the return value.
     */
    public void addParam(TypedExpression expr, int mode) {
        int ndx = ++m_paramNum;
        Expression ndxExpr = new ObjectExpression(Integer.toString(ndx));
        TempDecl temps = expr.declareTemps("parm" + ndx, (mode == 1 && m_assignTemp) ? 1 : 4);
        m_temps.addStatement(temps);
        if (mode == 1 || mode == 2) {
            Expression value = (mode == 1 && m_assignTemp) ? (Expression) temps.getRValExpr() : temps.getLValExpr();
            m_binds.addStatement(new ExprStatement(new SetCall(expr.getType(), ndxExpr, value)));
        }
        if (mode == 2 || mode == 4 || mode == 5) {
            m_hasOutputs = true;
            m_outputs.addStatement(new AssignmentStatement(temps.getLValExpr(),
                JDBCGetCall.forCallable(new ObjectExpression(STMT_VAR), expr.getType(), ndxExpr)));
        }
    }

    /**
     * The binding of a parameter, e.g. "__sJT_stmt.setInt(1, __sJT_parm1)".
     */
    private static class SetCall implements Expression {
        private JSClassType m_type;
        private Expression m_ndx;
        private Expression m_value;

        SetCall(JSClassType type, Expression ndx, Expression value) {
            m_type = type;
            m_ndx = ndx;
            m_value = value;
        }

        public void stream(PrintWriter out) throws IOException, CodegenException, ConfigurationException {
            out.print(STMT_VAR + "." + m_type.getWriteMethod() + "(");
            m_ndx.stream(out);
            out.print(", ");
            m_value.stream(out);
            out.print(")");
        }
    }

    /**
     * Wraps the statements that read the outputs; as they are here.
     */
    protected StatementGroup newOutputGroupWrapper(StatementGroup outputGroup) {
        return outputGroup;
    }
}
