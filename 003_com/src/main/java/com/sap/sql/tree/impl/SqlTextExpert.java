package com.sap.sql.tree.impl;

import com.sap.sql.tree.AbsoluteValueExpression;
import com.sap.sql.tree.CastExpression;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CreateViewStatement;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.FoldExpression;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SquareRootExpression;
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TrimExpression;

/**
 * Interface for classes that need to translate a parse tree back to the sql text.
 */
public interface SqlTextExpert {

	/**
	 * Generate hints for DB2
	 */
	public void hintDb2ToText(HintDb2Impl hint, StringBuilder strBuf);

	/**
	 * Generate hints for DB4
	 */
	public void hintDb4ToText(HintDb4Impl hint, StringBuilder strBuf);

	/**
	 * Generate hints for DB6
	 */
	public void hintDb6ToText(HintDb6Impl hint, StringBuilder strBuf);

	/**
	 * Generate hints for MSS
	 */
	public void hintMssToText(HintMssImpl hint, StringBuilder strBuf);

	/**
	 * Generate hints for SYB
	 */
	public void hintSybToText(HintSybImpl hint, StringBuilder strBuf);

	/**
	 * Generate hints for Oracle
	 */
	public void hintOracleToText(HintOracleImpl hint, StringBuilder strBuf);

	/**
	 * Generate hints for SAP
	 */
	public void hintSapToText(HintSapImpl hint, StringBuilder strBuf);

	/**
	 * Generate hints for SAP DB
	 */
	public void hintSapdbToText(HintSapdbImpl hint, StringBuilder strBuf);

	/**
	 * Generate a list of hints
	 */
	public void hintArrayToText(HintImpl[] hints, StringBuilder strBuf);

	/**
	 * Transform an integer literal into text.
	 */
	public void integerLiteralToText(IntegerLiteralImpl literal, StringBuilder strBuf);

	/**
	 * Transform a LIKE pattern literal into text.
	 */
	public void likePatternLiteralToText(LikePatternLiteralImpl literal, StringBuilder strBuf);

	/**
	 * Convert a like pattern according to database specifics.
	 */
	public String convertLikePattern(String string);

	/**
	 * Generate quoted string but guarantee that underlying database accepts it
	 */
	public void stringLiteralToText(StringLiteralImpl literal, StringBuilder strBuf);

	/**
	 * Generate table alias columnname separated by a "."
	 */
	public void selectSublistToText(SelectSublist selectSublist, StringBuilder strBuf);

	/**
	 * Append the given query as a subquery.
	 */
	public void toSubquery(QueryImpl query, StringBuilder strBuf);

	/**
	 * Transform an absolute value expression into text.
	 */
	public void absoluteValueExpressionToText(AbsoluteValueExpression absoluteValueExpression, StringBuilder strBuf);

	/**
	 * Transform a cast expression into text.
	 */
	public void castExpressionToText(CastExpression castExpression, StringBuilder strBuf);

	/**
	 * Transform a concatenation expression into text.
	 */
	public void concatenationExpressionToText(ConcatenationExpression concatenationExpression, StringBuilder strBuf);

	/**
	 * Transform a current date value function into text.
	 */
	public void currentDateValueFunctionToText(CurrentDateValueFunction currentDateValueFunctionImpl, StringBuilder strBuf);

	/**
	 * Transform a current time value function into text.
	 */
	public void currentTimeValueFunctionToText(CurrentTimeValueFunction currentTimeValueFunctionImpl, StringBuilder strBuf);

	/**
	 * Transform a current timestamp value function into text.
	 */
	public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction currentTimestampValueFunctionImpl, StringBuilder strBuf);

	/**
	 * Transform a fold expression into text.
	 */
	public void foldExpressionToText(FoldExpression foldExpression, StringBuilder strBuf);

	/**
	 * Transform a length expression into text.
	 */
	public void lengthExpressionToText(LengthExpressionImpl lengthExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a modulus expression into text.
	 */
	public void modulusExpressionToText(ModulusExpression modulusExpression, StringBuilder strBuf);

	/**
	 * Transform a next value expression into text.
	 */
	public void nextValueExpressionToText(NextValueExpression nextValueExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a position expression into text.
	 */
	public void positionExpressionToText(PositionExpression positionExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a square root expression into text.
	 */
	public void squareRootExpressionToText(SquareRootExpression squareRootExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a substring expression into text.
	 */
	public void substringExpressionToText(SubstringExpression substringExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a trim expression into text.
	 */
	public void trimExpressionToText(TrimExpression trimExpressionImpl, StringBuilder strBuf);

	/**
	 * Transform a select for update statement into text.
	 */
	public void selectForUpdateToText(SelectForUpdateStatement sfuStatement, StringBuilder strBuf) ;

	/**
	 * Transform a create view statement into text.
	 */
	public void createViewStatementToText(CreateViewStatement createViewStatement, StringBuilder strBuf);

	/**
	 * Transform a table reference into text.
	 */
	public void tableReferenceToText(TableReference tableReference, StringBuilder strBuf);

	/**
	 * Transform a one row table into text.
	 */
	public void oneRowTableToText(OneRowTable oneRowTable, StringBuilder strBuf);

	/**
	 * Closes an SQL statement.
	 */
	public void endOfSQLStatement(SQLStatement sqlStatement, StringBuilder strBuf);

	/**
	 * Append the database specific type for the given column type, length and scale.
	 */
	public void columnType(int columnType, int length, int scale, StringBuilder strBuf);


	/**
	 * Whether the database supports identity columns.
	 */
	public boolean supportsIdentityColumn();

	/**
	 * Whether the database returns the exact number of affected rows.
	 */
	public boolean returnsExactNumberOfAffectedRows();
}
