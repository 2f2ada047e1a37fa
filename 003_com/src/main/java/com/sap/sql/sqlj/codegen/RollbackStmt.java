/*
 * Emits a block whose single statement chains the given context expression with
 * getConnection().rollback(), rolling back that context's connection.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.ChainedExpression;
import com.sap.sql.sqlj.codegen.engine.ExprStatement;
import com.sap.sql.sqlj.codegen.engine.Expression;
import com.sap.sql.sqlj.codegen.engine.ObjectExpression;
import com.sap.sql.sqlj.codegen.engine.StatementBlock;

public class RollbackStmt
extends StatementBlock
{
	public RollbackStmt(Expression context)	{
		ChainedExpression chain = new ChainedExpression();
      	chain.addExpression(context);
        chain.addExpression(ROLLBACK_EXPR);

        addStatement(new ExprStatement(chain));
	}

	/**
	 * Raw text appended after the context in the chain, so the emitted call depends on the context
	 * expression having a getConnection method.
	 */
	private static final Expression ROLLBACK_EXPR = new ObjectExpression("getConnection().rollback()");
}
