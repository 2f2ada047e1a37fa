/*
 * Renders Open SQL text, including database hints, for tree nodes. A fixed set of expressions and
 * the one-row table are refused with StringRepresentationFailureException instead of being
 * written. hintArrayToText wraps all hints of a statement in one comment block, calling each
 * hint's toSqlTxt with this expert and separating the hints with commas. The per-database methods
 * below each write a keyword, a space and the hint text. Rendering not overridden here is
 * inherited from AbstractSqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TrimExpression;

/**
 * SQL text expert for Open SQL text including database hints.
 * 
 */
public final class OpenSqlTextExpert extends  AbstractSqlTextExpert {
	
	/**
	 * Delimiters of the hint block: two hints render as the start marker, the first hint, ", ",
	 * the second hint, then the end marker, which ends in a space so the text that follows stays
	 * apart.
	 */
	private final static String HINT_START = "/*@ ";
	private final static String HINT_SEPARATOR = ", ";
	private final static String HINT_END = " */ ";

	/**
	 * Keywords that open each hint, one per database, written before a single space and the hint
	 * text.
	 */
	private final static String HINT_SAP = "sap";
    private final static String HINT_DB2 = "db2_os390";
    private final static String HINT_DB4 = "db2_as400";
    private final static String HINT_DB6 = "db2_udb";
    private final static String HINT_MSS = "sqlserver";
    private final static String HINT_ORACLE = "oracle";
    private final static String HINT_SAPDB = "sapdb";
    private final static String HINT_SYBASE = "sybase";

	public OpenSqlTextExpert() {

	}
	
	/**
	 * Each method from here to oneRowTableToText refuses its node and throws, so any statement
	 * holding one of these expressions cannot become Open SQL text; callers must expect
	 * StringRepresentationFailureException.
	 */
	public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent absolute value expression as string.");
	}
	
	public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent concatenation expression as string.");
	}
	
	public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent current date value function as string.");
	}
	
	public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent current time value function as string.");
	}
	
	public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent current timestamp value function as string.");
	}
	
	public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent fold expression as string.");
	}
	
	public void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent length expression as string.");
	}
	
	public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent modulus expression as string.");
	}
	
	public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent next value expression as string.");
	}
	
	public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent position expression as string.");
	}
	
	public void squareRootExpressionToText(SquareRootExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent square root expression as string.");
	}
	
	public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent substring expression as string.");
	}
	
	public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent trim expression as string.");
	}
	
	/**
	 * The one-row table has no Open SQL form here, while the Oracle expert writes it as DUAL.
	 */
	public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer) {
		throw new StringRepresentationFailureException("Cannot represent one row table as string.");
	}

	public void hintArrayToText(final HintImpl[] hintList, final StringBuilder textBuffer) {
		// An empty hint array writes nothing, not even the start and end markers.
		if (hintList.length > 0) {
			textBuffer.append(HINT_START);

	        // The first hint is written before the loop and the loop starts at index 1, so the
	        // separator falls only between hints: three hints give exactly two separators.
	        HintImpl first = hintList[0];
	        first.toSqlTxt(this, textBuffer);
	        for (int i=1; i < hintList.length; ++i) {
	        	textBuffer.append(HINT_SEPARATOR);
	        	HintImpl hint = hintList[i];
	        	hint.toSqlTxt(this, textBuffer);
	        }
	        textBuffer.append(HINT_END);
		}
	}

	/**
	 * The hint text goes through toQuotedString from the base expert; the same keyword, space,
	 * quoted text pattern repeats for each database below.
	 */
	public void hintDb2ToText(final HintDb2Impl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_DB2);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}
	
	public void hintDb4ToText(final HintDb4Impl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_DB4);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}
	
	public void hintDb6ToText(final HintDb6Impl sqlNode,final  StringBuilder textBuffer) {
		textBuffer.append(HINT_DB6);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}
	
	public void hintMssToText(final HintMssImpl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_MSS);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}

	public void hintOracleToText(final HintOracleImpl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_ORACLE);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}
	
	public void hintSapdbToText(final HintSapdbImpl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_SAPDB);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}
	
	public void hintSybToText(final HintSybImpl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_SYBASE);
		textBuffer.append(' ');
		toQuotedString(sqlNode.getText(), textBuffer);
	}

	/**
	 * Unlike the other hint methods, the sap hint text is appended as it is, without
	 * toQuotedString.
	 */
	public void hintSapToText(final HintSapImpl sqlNode, final StringBuilder textBuffer) {
		textBuffer.append(HINT_SAP);
		textBuffer.append(' ');
		textBuffer.append(sqlNode.getText());
	}
}
