/*
 * Generates a SELECT INTO block that declares a result-set variable, inserts the query statement
 * and then, inside a try block, requires exactly one row. No row throws NoDataException, and a
 * second row throws CardinalityViolationException. The INTO assignments run between those two
 * checks, and a finally block closes the result set on every path.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FieldDecl;
import com.sap.sql.sqlj.codegen.engine.IfStatement;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.ObjectStatement;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;

class SelectIntoStmt extends StatementBlock {
    private ResultSetIntoGroup m_intoGroup;
    
    public SelectIntoStmt(ExecStmt query, String resultSetName) {
        // m_columnCount is already created here because field initializers run before the
        // constructor body; the INTO group shares it and overwrites it.
        m_intoGroup = new ResultSetIntoGroup(resultSetName, m_columnCount, query);
        
        // - define/assign result set
        FieldDecl rtResultSetDecl = new FieldDecl();
        rtResultSetDecl.name(resultSetName);
        rtResultSetDecl.type(JSClassType.RTResultSet_TYPE);
        addStatement(rtResultSetDecl);

        // The query is emitted outside the try, so a failure while running it happens before the
        // finally block that closes the result set.
        addStatement(query);
        
        // try
        addStatement(new ObjectStatement("try "));

        // try block
        StatementBlock tryBlock = new StatementBlock();
        addStatement(tryBlock);

        // throw if the result set is empty
        Expression ifCond = new ObjectExpression("!" + resultSetName + ".next()");
        StatementBlock ifBody = new StatementBlock();
        ifBody.addStatement(new ExprStatement(new ObjectExpression(
        "throw new com.sap.sql.NoDataException()")));
        tryBlock.addStatement(new IfStatement(ifCond, ifBody));
        
        // process the results 
        tryBlock.addStatement(m_intoGroup);

        // check to make sure the result set is done
        ifCond = new ObjectExpression(resultSetName + ".next()");
        ifBody = new StatementBlock();
        ifBody.addStatement(new ExprStatement(new ObjectExpression(
        "throw new com.sap.sql.CardinalityViolationException()")));
        tryBlock.addStatement(new IfStatement(ifCond, ifBody));

        // finally:
        addStatement(new ObjectStatement("finally "));
        
        // finally block:
        StatementBlock finallyBlock = new StatementBlock();
        addStatement(finallyBlock);
        // Placed in finally, so the result set is closed after success and after either
        // cardinality exception.
        finallyBlock.addStatement(new ExprStatement(new ObjectExpression(
        resultSetName + ".close()")));
    }
    
    private ObjectExpression m_columnCount = new ObjectExpression();
    
    public IntoGroup getIntoGroup() {
        return m_intoGroup;
    }
}
