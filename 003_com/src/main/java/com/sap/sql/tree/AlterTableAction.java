/*
 * One ALTER TABLE action; toSqlTxt appends its SQL text using the given expert.
 */
package com.sap.sql.tree;

public interface AlterTableAction extends Visitable{
	
	void toSqlTxt(com.sap.sql.tree.impl.SqlTextExpert expert, StringBuilder sqlTxt);
}
