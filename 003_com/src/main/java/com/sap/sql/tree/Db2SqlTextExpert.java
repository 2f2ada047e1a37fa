/*
 * Renders select-for-update statements as Db2 SQL text by taking the shared rendering and
 * appending a read-stability clause that keeps exclusive locks.
 */
package com.sap.sql.tree;

public class Db2SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

	/**
	 * 
	 * @see com.sap.sql.tree.SqlTextExpert#selectForUpdateToText(com.sap.sql.tree.SelectForUpdateStatement, java.lang.StringBuffer)
	 */
	public void selectForUpdateToText(
		SelectForUpdateStatement sqlNode,
		StringBuffer textBuffer) {
		super.selectForUpdateToText(sqlNode, textBuffer);
		textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
	}

}
