/*
 * Produces SQL text in the Hdb dialect by overriding AbstractSqlTextExpert methods. Each method
 * appends to the caller's StringBuilder and recurses into operand nodes through their toSqlTxt,
 * passing itself so that nested nodes are also rendered in this dialect. Column types are mapped
 * from java.sql.Types codes. Several functions are rewritten to this dialect's names, such as MOD,
 * INSTR, LTRIM/RTRIM and the CURRENT_UTC functions. Input the dialect cannot express raises
 * StringRepresentationFailureException or IllegalStateException.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.CurrentTimeValueFunction;
import com.sap.sql.tree.CurrentTimestampValueFunction;
import com.sap.sql.tree.ModulusExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.PositionExpression;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.types.CommonTypes;

import java.sql.Types;

public class HdbSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert
{

	@Override
	public void columnType(int jdbcType, int precision, int scale, StringBuilder textBuffer)
	{
		// Only the listed codes are accepted. Precision is read only for VARCHAR and scale is
		// never used, so DECIMAL and NUMERIC come out without them, and FLOAT and DOUBLE share one
		// spelling.
		switch (jdbcType) {
		case Types.BIGINT:
			textBuffer.append("BIGINT");
			break;
		case Types.INTEGER:
			textBuffer.append("INTEGER");
			break;
		case Types.SMALLINT:
			textBuffer.append("SMALLINT");
			break;
		case Types.FLOAT: 	// constant 6
		case Types.DOUBLE: 	// constant 8
			textBuffer.append("FLOAT (38)");
			break;
		case Types.REAL: 	// constant 7
			textBuffer.append("REAL");
			break;
		case Types.DECIMAL: 	// constant 3
		case Types.NUMERIC: 	// constant 2
			textBuffer.append("DECIMAL");
			break;
		case Types.DATE: 	// constant 91
			textBuffer.append("DATE");
			break;
		case Types.TIME: 	// constant 92
			textBuffer.append("TIME");
			break;
		case Types.TIMESTAMP: 	// constant 93
			textBuffer.append("TIMESTAMP");
			break;
		case Types.VARCHAR:
			// A precision of -1 leaves the length undefined, so no type can be written; e.g.
			// precision 20 gives VARCHAR (20) UNICODE.
			if (precision == -1) {
				throw new IllegalStateException("The length of a VARCHAR type is undefined.");
			}
			textBuffer.append("VARCHAR (");
			textBuffer.append(precision);
			textBuffer.append(") UNICODE");
			break;
		case Types.CLOB: 	// constant 2005
			textBuffer.append("NCLOB UNICODE");
			break;
		case Types.BLOB: // constant 2004
			textBuffer.append("LONG BYTE");
			break;
		default:
			// Any other code fails, and CommonTypes supplies the type's name for the message.
			throw new IllegalStateException("unsupported JDBC type: " + CommonTypes.getJdbcTypeName(jdbcType));
		}
	}

	@Override
	public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer)
	{
		ValueExpressionImpl[] operands = sqlNode.getOperands();
		// A null or empty operand array writes nothing; operands a, b, c become a || b || c.
		if (operands != null && operands.length > 0) {
			operands[0].toSqlTxt(this, textBuffer);
			for (int i = 1; i < operands.length; i++) {
				textBuffer.append(" || ");
				operands[i].toSqlTxt(this, textBuffer);
			}
		}
	}

	@Override
	public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer)
	{
		final ValueExpressionImpl dividend = sqlNode.getFirstOperand();
		final ValueExpressionImpl divisor = sqlNode.getSecondOperand();
		// Both operands must be present; the output is MOD(a,b) with no space after the comma.
		if (dividend == null || divisor == null) {
			throw new StringRepresentationFailureException("Cannot represent modulus expression as string (too few arguments).");
		}
		textBuffer.append("MOD(");
		dividend.toSqlTxt(this, textBuffer);
		textBuffer.append(",");
		divisor.toSqlTxt(this, textBuffer);
		textBuffer.append(")");
	}

	@Override
	public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer)
	{
		// Writes the sequence reference followed by .NEXTVAL, instead of the NEXT VALUE FOR prefix
		// used by the generic expert.
		SQLIdentifier.toDelimitedIdentifier(textBuffer, sqlNode.getSchemaName(), sqlNode.getSequenceName());
		textBuffer.append('.');
		textBuffer.append("NEXTVAL");
	}

	@Override
	public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer)
	{
		final ValueExpressionImpl containedString = sqlNode.getFirstOperand();
		final ValueExpressionImpl containerString = sqlNode.getSecondOperand();
		final ValueExpressionImpl start = sqlNode.getThirdOperand();

		if (containedString == null || containerString == null) {
			throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
		}

		// INSTR takes the container first, so the node's first two operands are swapped; e.g.
		// contained x, container s and start 3 give INSTR(s, x, 3). The start argument is optional
		// and is omitted when null.
		textBuffer.append("INSTR(");
		containerString.toSqlTxt(this, textBuffer);
		textBuffer.append(", ");
		containedString.toSqlTxt(this, textBuffer);
		if (start != null) {
			textBuffer.append(", ");
			start.toSqlTxt(this, textBuffer);
		}
		textBuffer.append(")");
	}

	@Override
	public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer)
	{
		final TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
		final ValueExpressionImpl trimCharacter = sqlNode.getTrimCharacter();
		final ValueExpressionImpl trimSource = sqlNode.getTrimSource();

		if (trimSource == null) {
			throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
		}

		// Each trim side maps to its own function, and the source comes before the optional trim
		// character; e.g. LEADING with source s and character c gives LTRIM(s, c).
		switch (trimSpecification) {
		case BOTH:
			textBuffer.append("TRIM(");
			break;
		case LEADING:
			textBuffer.append("LTRIM(");
			break;
		case TRAILING:
			textBuffer.append("RTRIM(");
			break;
		default:
			throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");
		}

		trimSource.toSqlTxt(this, textBuffer);

		if (trimCharacter != null) {
			textBuffer.append(", ");
			trimCharacter.toSqlTxt(this, textBuffer);
		}
		textBuffer.append(")");
	}

	@Override
	public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer)
	{
		textBuffer.append("CURRENT_UTCDATE");
	}

	@Override
	public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer)
	{
		final int timePrecision = sqlNode.getTimePrecision();
		textBuffer.append("CURRENT_UTCTIME");
		// Only the default precision 0 is accepted; any other value throws.
		if (timePrecision != 0) {
			throw new StringRepresentationFailureException("Time precision other than default are not supported.");
		}
	}

	@Override
	public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer)
	{
		final int timestampPrecision = sqlNode.getTimestampPrecision();
		textBuffer.append("CURRENT_UTCTIMESTAMP");
		// Here the accepted precision is 6; any other value throws.
		if (timestampPrecision != 6) {
			throw new StringRepresentationFailureException("Timestamp precision other than default are not supported.");
		}
	}

	@Override
	public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer)
	{
		// The delimited identifier M_DATABASE is written as the table that supplies a single row.
		SQLIdentifier.toDelimitedIdentifier(textBuffer, "M_DATABASE");
	}

    @Override
    public boolean returnsExactNumberOfAffectedRows()
    {
	// Tells callers that affected-row counts reported in this dialect are exact.
	return true;
    }

    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer)
    {
	// The query's own text comes first, and the FOR UPDATE clause is appended after it.
	sqlNode.getQuery().toSqlTxt(this, textBuffer);
	textBuffer.append(" FOR UPDATE");
    }
}
