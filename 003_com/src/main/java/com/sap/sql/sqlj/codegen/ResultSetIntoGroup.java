/*
 * Collects generated assignments that copy columns from a named result set into INTO targets, one
 * assignment per addIntoVar call, with columns numbered from 1. The column-count expression is
 * shared with the creator and overwritten on each call, so afterwards it holds the last column
 * number. Temporaries for each target are declared on the given ExecStmt.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementGroup;

class ResultSetIntoGroup extends StatementGroup implements IntoGroup {
    
    private Expression m_resultSetExpr;

    private int m_count;
    
    private ObjectExpression m_columnCount;

    private ExecStmt m_tempLocation;
    
    public ResultSetIntoGroup(String resultSetName,
                              ObjectExpression columnCount,
                              ExecStmt tempLocation) {
        m_resultSetExpr = new ObjectExpression(resultSetName);
        m_count = 1;
        m_columnCount = columnCount;
        m_tempLocation = tempLocation;
    }
    
    public void addIntoVar(TypedExpression expr) {
        // Post-increment: the first call stores 1 and leaves m_count at 2, so the temp prefix
        // becomes "into1".
        m_columnCount.expr_ = new Integer(m_count++);
        TempDecl temps = expr.declareTemps("into" + m_columnCount.expr_,
                                           4);
        m_tempLocation.addTempDecl(temps, false);
        
        Expression ndx = new ObjectExpression(m_columnCount.expr_);
        // From here on the assignment targets the temporary's lvalue rather than the original
        // expression.
        expr = temps.getLValExpr();
        // Reads column ndx with a getter chosen by JDBCGetCall.forResult from the target's type.
        addStatement(new AssignmentStatement(expr, 
                JDBCGetCall.forResult(m_resultSetExpr, expr.getType(), ndx)));
    }
}
