package com.sap.sql.tree;

/**
 * This class is used to export the tree of SQLStatements
 * into a text (byte stream) that is a valid db6 sql sentence.
 */
public class Db6SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuffer textBuffer) {
	super.selectForUpdateToText(sqlNode, textBuffer);
	textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
    }

    public void integerLiteralToText(IntegerLiteral sqlNode, StringBuffer textBuffer) {
	// The trailing dot turns an integer into a decimal literal, e.g. 5 is written as "5.".
	textBuffer.append(sqlNode.getValue().toString()).append(".");
    }
}
