/*
 * Renders concatenation, modulus, position, trim and current date, time and timestamp in this
 * database's syntax. Each method appends to the caller's buffer and recurses into operands through
 * toSqlTxt with this same expert, so nested expressions use the same dialect. Missing operands and
 * unsupported options raise StringRepresentationFailureException.
 */
package com.sap.sql.tree;

/**
 * SQL text expert for SAP DB.
 */
public class SdbSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert 
{

	public SdbSqlTextExpert() 
	{
		
	}
	
	/**
	 * Operands are joined with " || ", so a, b, c gives a || b || c. A null or empty operand array
	 * appends nothing.
	 */
	public void concatenationExpressionToText(ConcatenationExpression sqlNode,	StringBuilder textBuffer) 
	{
		final ValueExpression[] operands = sqlNode.getOperands();
		if (operands != null && operands.length > 0) {
			operands[0].toSqlTxt(this, textBuffer);
            for (int i=1; i < operands.length; i++) {
            	textBuffer.append(" || ");
            	operands[i].toSqlTxt(this, textBuffer);
            }
		}
	}

	public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer) 
	{
		final ValueExpression dividend = sqlNode.getFirstOperand();
		final ValueExpression divisor = sqlNode.getSecondOperand();
		// The check runs before anything is appended, so a failure leaves the buffer unchanged.
		if (dividend == null || divisor == null) {
			throw new StringRepresentationFailureException("Cannot represent modulus expression as string (too few arguments).");
		}

		dividend.toSqlTxt(this, textBuffer);
		// Written infix: dividend a with divisor 3 gives a MOD 3.
		textBuffer.append(" MOD ");
		divisor.toSqlTxt(this, textBuffer);
	}

	public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) 
	{
		// Position is translated to INDEX(<string-to-search-in>, <search-string>[, <start>])
		final ValueExpression containedString = sqlNode.getFirstOperand();
		final ValueExpression containerString = sqlNode.getSecondOperand();
		final ValueExpression start = sqlNode.getThirdOperand();
		// Both strings are checked before any writing; the start offset is optional.
		if (containedString == null || containerString == null) {
			throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
		}
		// The arguments are swapped. First operand s and second operand t give INDEX(t, s), or
		// INDEX(t, s, n) when a start n is given.
		textBuffer.append("INDEX(");
		containerString.toSqlTxt(this, textBuffer);
		textBuffer.append(", ");
		containedString.toSqlTxt(this, textBuffer);
		if (start != null) {
			textBuffer.append(", ");
			start.toSqlTxt(this, textBuffer);
		}
		textBuffer.append(")");
	}

	public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) 
	{
		final int trimSpecification = sqlNode.getTrimSpecification();
		final ValueExpression trimCharacter = sqlNode.getTrimCharacter();
		final ValueExpression trimSource = sqlNode.getTrimSource();
		// A missing source fails before the buffer is touched; a missing trim character is
		// allowed.
		if (trimSource == null) {
			throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
		}

		// BOTH becomes TRIM, LEADING becomes LTRIM and TRAILING becomes RTRIM; any other value
		// throws before the buffer is changed. A trim character, when given, goes after the
		// source.
		switch (trimSpecification) {
		case TrimExpression.BOTH:
			textBuffer.append("TRIM(");
			break;
		case TrimExpression.LEADING:
			textBuffer.append("LTRIM(");
			break;
		case TrimExpression.TRAILING:
			textBuffer.append("RTRIM(");
			break;
		default:
			throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");	 
		}
		// For example, LEADING with source c and trim character x yields LTRIM(c, x).
		trimSource.toSqlTxt(this, textBuffer);
		if (trimCharacter != null) {
			textBuffer.append(", ");
			trimCharacter.toSqlTxt(this, textBuffer);
		}
		textBuffer.append(")");
	}

	public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer) 
	{
		textBuffer.append("DATE(UTCDATE)");
	}

	public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) 
	{
		final int timePrecision = sqlNode.getTimePrecision();
		// Only precision 0 is accepted. The text is appended before the check, so when the
		// exception is thrown the buffer already ends with TIME(UTCDATE).
		textBuffer.append("TIME(UTCDATE)");
		if (timePrecision != 0) {
			throw new StringRepresentationFailureException("Time precision other than default are not supported.");
		}
	}

	public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) 
	{
		final int timestampPrecision = sqlNode.getTimestampPrecision(); 
		textBuffer.append("UTCDATE");
		// Only precision 6 is accepted. As with the time function, the text is already in the
		// buffer when the exception is thrown.
		if (timestampPrecision != 6) {
			throw new StringRepresentationFailureException("Timestamp precision other than default are not supported.");
		}
	}
}
