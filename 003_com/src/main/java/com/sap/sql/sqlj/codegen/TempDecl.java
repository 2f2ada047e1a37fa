package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.Statement;

// Represents a collection of temporary variable declarations and references.
interface TempDecl extends Statement {

	/** Returns an expression representing the target of the source expression */
	TypedExpression getLValExpr();

	/** Returns an expression that can be used in place of the source expression */
	TypedExpression getRValExpr();

}
