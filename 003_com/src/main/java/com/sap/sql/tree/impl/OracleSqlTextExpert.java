/*
 * Renders Oracle SQL text, overriding the base expert for string literals, current time, length,
 * position, substring, trim, sequence values and the one-row table. selectSublistToText sets an
 * instance flag around the inherited sublist rendering, so every string literal inside a select
 * sublist is written through UNISTR. The flag is state shared by all calls on the same expert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;

public class OracleSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert{
	
	/**
	 * True only while selectSublistToText runs; read by stringLiteralToText.
	 */
	private boolean inSelectSublist = false;

	public void selectSublistToText(final SelectSublist sqlNode, final StringBuilder textBuffer) {
		inSelectSublist = true;
		super.selectSublistToText(sqlNode, textBuffer);
		inSelectSublist = false;
	}
	
	public void stringLiteralToText(final StringLiteralImpl sqlNode, final StringBuilder textBuffer) {
		String value = sqlNode.getValue();
		StringBuilder result = new StringBuilder (value.length());
		boolean useUnistr = inSelectSublist;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Characters up to 127 other than backslash are copied as they are, so the value
			// O'Neil is written as 'O''Neil'.
			if (c <= 127 && c != '\\') {
				if (c == '\'') {
					// double up on single quotes
					result.append(c);
				}
				result.append(c);
			} else {
				// The flag is forced on because a \XXXX escape only means a character inside
				// UNISTR; one such character anywhere switches the whole literal to that form.
				result.append(getUCCodepoint(c));
				useUnistr = true;
			}
		}

		if (useUnistr) {
			// non-ASCII characters and backslashes are written as UNISTR escapes
			textBuffer.append("UNISTR('");
			textBuffer.append(result);
			textBuffer.append("')");
		} else {
			textBuffer.append('\'');
			textBuffer.append(result);
			textBuffer.append('\'');
		}
	}

	/**
	 * Writes a backslash and four hex digits, filling from the right over zeros: é (0xe9) gives
	 * "e9" and so \00e9, a backslash gives \005c. A char is at most 0xffff, so the hex string
	 * never exceeds four digits.
	 */
	private char[] getUCCodepoint(char c) {
		char[] res = { '\\', '0', '0', '0', '0' };
		String s = Integer.toHexString(c);
		for (int i=s.length()-1, j=4; i >= 0 && j >= 1; i--, j--) {
			res[j] = s.charAt(i);
		}
		return res;
	}

	public void currentTimeValueFunctionToText(final CurrentTimeValueFunction sqlNode, final StringBuilder textBuffer) {
		// Builds a date whose date part is fixed by the literal and whose time part is the hours,
		// minutes and seconds of CURRENT_DATE.
		textBuffer.append("TO_DATE('19700101' || TO_CHAR(CURRENT_DATE, 'HH24MISS'), 'YYYYMMDDHH24MISS')");
	}

    public void lengthExpressionToText(final LengthExpressionImpl sqlNode, final StringBuilder textBuffer) {
        ValueExpressionImpl string = sqlNode.getOperand();
        if (string != null) {
            textBuffer.append("LENGTH2(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent length expression as string (too few arguments).");
		}
	}
	
    public void nextValueExpressionToText(final NextValueExpression sqlNode, final StringBuilder textBuffer) {
        SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getSchemaName(), sqlNode.getSequenceName());
        textBuffer.append('.');
        textBuffer.append("NEXTVAL");
    }

	public void positionExpressionToText(final PositionExpression sqlNode, final StringBuilder textBuffer) {
		ValueExpressionImpl containedString = sqlNode.getFirstOperand();
		ValueExpressionImpl containerString = sqlNode.getSecondOperand();
		ValueExpressionImpl start = sqlNode.getThirdOperand();
		if (containedString != null && containerString != null) {
			// INSTR2 takes the searched string first, so the operands are swapped: POSITION(a IN
			// b) becomes INSTR2(b, a), with the optional start as a third argument.
			textBuffer.append("INSTR2(");
			containerString.toSqlTxt(this, textBuffer);
			textBuffer.append(", ");
			containedString.toSqlTxt(this, textBuffer);
			if (start != null) {
				textBuffer.append(", ");
				start.toSqlTxt(this, textBuffer);
			}
			textBuffer.append(")");
		} else {
			throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
		}
	}
	
	public void substringExpressionToText(final SubstringExpression sqlNode, final StringBuilder textBuffer) {
		ValueExpressionImpl string = sqlNode.getFirstOperand();
		ValueExpressionImpl start = sqlNode.getSecondOperand();
		ValueExpressionImpl length = sqlNode.getThirdOperand();
		// Unlike position, all three operands are required; a substring without a length throws.
		if (string != null && start != null && length != null) {
			textBuffer.append("SUBSTR2(");
			string.toSqlTxt(this, textBuffer);
			textBuffer.append(", ");
			start.toSqlTxt(this, textBuffer);
			textBuffer.append(", ");
			length.toSqlTxt(this, textBuffer);
			textBuffer.append(")");
		} else {
			throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
		}
	}

	public void trimExpressionToText(final TrimExpression sqlNode, final StringBuilder textBuffer) {
		TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
		ValueExpressionImpl trimCharacter = sqlNode.getTrimCharacter();
		ValueExpressionImpl trimSource = sqlNode.getTrimSource();

		// trimSpecification is used without a null check, and its toString text is written
		// directly.
		String trimSpecificationTxt = trimSpecification.toString();

		textBuffer.append("TRIM( ");

		textBuffer.append(trimSpecificationTxt);

		if (trimCharacter != null) {
			textBuffer.append(" ");
			trimCharacter.toSqlTxt(this, textBuffer);
		}

		textBuffer.append(" FROM ");

		// The source is checked only after text was appended, so on failure textBuffer already
		// holds the partial TRIM( ... FROM prefix.
		if (trimSource == null) {
			throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
		}

		trimSource.toSqlTxt(this, textBuffer);

		textBuffer.append(" )");
	}

	public void oneRowTableToText(final OneRowTable sqlNode, final StringBuilder textBuffer) {
		SQLIdentifier.toDelimitedIdentifier(textBuffer, "DUAL");
	}
}
