/*
 * Builds a one-statement block that commits on the connection of a given context: the context
 * expression and a fixed getConnection().commit() call are chained into a single expression and
 * wrapped as a statement.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ChainedExpression;
import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;

// =============================================================================
/** 
 *  CommitStmt
 *  
 *  
 *  This class represents a CommitStatement block.
 *
 * <pre>
 *
 * <context>.getConnection().commit();
 *
 * </pre>
 *
 */
public class CommitStmt extends StatementBlock {


// --------------------------------------------------------------------------------------
// Constructors
// --------------------------------------------------------------------------------------

    private final static Expression COMMIT_EXPR = new ObjectExpression("getConnection().commit()");

    /**
     * Construct one
     * @param context The context field/local variable/static field 
     */
    public CommitStmt(Expression context)
    {
        ChainedExpression chain = new ChainedExpression();
        {
            chain.addExpression(context);
            // The context must be added before the shared call expression so the chain reads
            // <context>.getConnection().commit(); every instance reuses the same static
            // COMMIT_EXPR.
            chain.addExpression(COMMIT_EXPR);
        }

        addStatement(new ExprStatement(chain));
    }
}
