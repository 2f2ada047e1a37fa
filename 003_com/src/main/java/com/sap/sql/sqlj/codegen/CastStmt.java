package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.AssignmentStatement;
import com.sap.sql.sqlj.codegen.engine.ChainedExpression;
import com.sap.sql.sqlj.codegen.engine.EqualsNullPredicate;
import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.FunctionCall;
import com.sap.sql.sqlj.codegen.engine.IfStatement;
import com.sap.sql.sqlj.codegen.engine.NewCall;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;

// =============================================================================
/**
 * CastStmt
 * <p/>
 * This class represents a statement block that assigns a new instance of the
 * result type, constructed from
 * com.sap.sql.sqlj.common.runtime.RTResultSetFactory.cast(source),
 * to the given result expression.
 * <p/>
 * The generated statements look as follows:
 * <pre>
 *
 * if (<source> == null)
 *   throw new java.lang.IllegalArgumentException("argument of CAST is null");
 *
 * <result> = new <Type>(com.sap.sql.sqlj.common.runtime.RTResultSetFactory.cast(<source>));
 *
 * </pre>
 */
public class CastStmt extends StatementBlock {


    // --------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------

    public CastStmt(
            TypedExpression resultExpr,
            Expression source)
    {
        // if (<source> == null)
        {
            // The null check is emitted before the assignment, so a null source throws before the
            // runtime cast is reached.
            Expression ifCond = new EqualsNullPredicate(source);

            StatementBlock ifBody = new StatementBlock();
            {
                // throw new java.lang.IllegalArgumentException("argument of CAST is null");
                ifBody.addStatement(new ExprStatement(new ObjectExpression(
                        "throw new java.lang.IllegalArgumentException(\"argument of CAST is null\")")));
            }

            addStatement(new IfStatement(ifCond, ifBody));
        }

        // resultExpr = new <Dest>(<RTResultSetFactory.cast(<source>)>)
        {
            ChainedExpression chain = new ChainedExpression();
            {
                // The class name is written out in full so the generated code does not depend on
                // imports.
                chain.addExpression(new ObjectExpression("com.sap.sql.sqlj.common.runtime.RTResultSetFactory"));

                FunctionCall cast = new FunctionCall("cast");
                cast.addParameter(source);
                chain.addExpression(cast);
            }


            // The result expression's type is instantiated around the cast result set.
            NewCall newIterator = new NewCall(resultExpr.getType());
            newIterator.addParameter(chain);

            AssignmentStatement assignment = new AssignmentStatement(resultExpr, newIterator);
            addStatement(assignment);
        }
    }
}
