/*
 * Renders, in a generic form, the SQL constructs that this expert overrides from
 * AbstractSqlTextExpert. These are a three-argument SUBSTRING, NEXT VALUE FOR a sequence, and a
 * VALUES derived table used as the one-row table.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;

public final class GenericSqlTextExpert extends AbstractSqlTextExpert
{
	@Override
	public void substringExpressionToText(final SubstringExpression sqlNode, final StringBuilder textBuffer)
	{
		final ValueExpressionImpl string = sqlNode.getFirstOperand();
		final ValueExpressionImpl start = sqlNode.getSecondOperand();
		final ValueExpressionImpl length = sqlNode.getThirdOperand();

		// All three operands are required, because only the three-argument form is written; e.g.
		// s, 2, 5 give SUBSTRING(s, 2, 5).
		if (string == null || start == null || length == null) {
			throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
		}

		textBuffer.append("SUBSTRING(");
		string.toSqlTxt(this, textBuffer);
		textBuffer.append(", ");
		start.toSqlTxt(this, textBuffer);
		textBuffer.append(", ");
		length.toSqlTxt(this, textBuffer);
		textBuffer.append(")");
	}

	@Override
	public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer)
	{
		textBuffer.append("NEXT VALUE FOR ");
		SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getSchemaName(), sqlNode.getSequenceName());
	}

	@Override
	public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer)
	{
		// A parenthesized VALUES list with one row of one column serves as a table that yields
		// exactly one row.
		textBuffer.append("( VALUES (1) )");
	}

}
