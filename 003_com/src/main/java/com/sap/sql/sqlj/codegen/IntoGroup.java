package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.codegen.engine.Statement;

/**
 * The statements that assign the columns of a row to the targets of an INTO list, one column per
 * target in the order they are added.
 */
interface IntoGroup extends Statement {

	void addIntoVar(TypedExpression expr);
}
