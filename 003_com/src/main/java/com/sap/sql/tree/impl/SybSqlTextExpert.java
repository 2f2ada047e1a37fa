/*
 * Turns SQL tree nodes into Sybase-style SQL text by appending to a caller's StringBuilder. It
 * recurses into operand nodes through their toSqlTxt with this same expert, so nested nodes render
 * in the same dialect. Constructs it cannot express throw StringRepresentationFailureException
 * instead of producing text: next value expressions, one-row tables, explicit trim characters and
 * non-default current time precision. Table references and select-for-update reuse the base class
 * text, and select-for-update adds a Sybase isolation suffix.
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
import com.sap.sql.tree.SubstringExpression;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;

/**
 * Renders SQL tree nodes as SQL text in the Sybase dialect.
 */
public class SybSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert
{

    /**
     * Escapes each '[' as "[[]" so a bracket in the pattern matches literally instead of opening a
     * character class. Every other character, including % and _, passes through unchanged.
     * Example: "a[b%" becomes "a[[]b%". The pattern must not be null.
     */
    public String convertLikePattern(String likePattern)
    {
        int length = likePattern.length();
        char[] chars = likePattern.toCharArray();
        StringBuilder buffer = new StringBuilder(length);
        for (int i = 0; i < length; ++i) {
            char c = chars[i];
            if (c == '[') {
                buffer.append("[[]");
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Joins operands with " + ", so a, b, c render as "a + b + c". A null or empty operand array
     * appends nothing.
     */
    public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl[] operands = sqlNode.getOperands();
        if (operands != null && operands.length > 0) {
            operands[0].toSqlTxt(this, textBuffer);
            for (int i = 1; i < operands.length; ++i) {
                textBuffer.append(" + ");
                operands[i].toSqlTxt(this, textBuffer);
            }

        }
    }

    public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer)
    {
        textBuffer.append("GETDATE()");
    }

    /**
     * Renders GETDATE() and accepts only precision 0. The text is appended before the check, so
     * when it throws the buffer already holds GETDATE().
     */
    public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer)
    {
        int timePrecision = sqlNode.getTimePrecision();
        textBuffer.append("GETDATE()");
        if (timePrecision != 0) {
            throw new StringRepresentationFailureException("Time precision other than default are not supported.");
        }
    }

    /**
     * Renders the same text as current time, but the only accepted precision is 6; any other value
     * throws.
     */
    public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer)
    {
        int timestampPrecision = sqlNode.getTimestampPrecision();
        textBuffer.append("GETDATE()");
        if (timestampPrecision != 6) {
            throw new StringRepresentationFailureException("Time precision other than default are not supported.");
        }
    }

    /**
     * Renders LEN(x). A null operand throws instead of producing an empty call.
     */
    public void lengthExpressionToText(LengthExpressionImpl sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl string = sqlNode.getOperand();
        if (string != null) {
            textBuffer.append("LEN(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent length expression as string " +
                    "(too few arguments).");
        }
    }

    /**
     * Both operands are required; a and b render as "a % b", and a missing one throws.
     */
    public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl dividend = sqlNode.getFirstOperand();
        ValueExpressionImpl divisor  = sqlNode.getSecondOperand();
        if (dividend != null && divisor != null) {
            dividend.toSqlTxt(this, textBuffer);
            textBuffer.append(" % ");
            divisor.toSqlTxt(this, textBuffer);
        } else {
            throw new StringRepresentationFailureException("Cannot represent modulus expression as string " +
                    "(too few arguments).");
        }
    }

    /**
     * Always throws, because no text is produced for this node in this dialect.
     */
    public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer)
    {
        throw new StringRepresentationFailureException("Cannot represent next value expression as string.");
    }

    /**
     * The start operand is optional: with it the text is CHARINDEX(contained, container, start),
     * without it CHARINDEX(contained, container). Only a missing contained or container string
     * throws.
     */
    public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl containedString = sqlNode.getFirstOperand();
        ValueExpressionImpl containerString = sqlNode.getSecondOperand();
        ValueExpressionImpl start = sqlNode.getThirdOperand();
        if (containedString  != null && containerString != null) {
            textBuffer.append("CHARINDEX(");
            containedString.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            containerString.toSqlTxt(this, textBuffer);
            if (start != null) {
                textBuffer.append(", ");
                start.toSqlTxt(this, textBuffer);
            }
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent position expression as string " +
                    "(too few arguments).");
        }
    }

    /**
     * Unlike position, all three operands are required. Operands s, 2 and 3 render as
     * "SUBSTRING(s, 2, 3)".
     */
    public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer)
    {
        ValueExpressionImpl string = sqlNode.getFirstOperand();
        ValueExpressionImpl start = sqlNode.getSecondOperand();
        ValueExpressionImpl length = sqlNode.getThirdOperand();
        if (string != null && start != null && length != null) {
            textBuffer.append("SUBSTRING(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            start.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            length.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent substring expression as string " +
                    "(too few arguments).");
        }
    }

    public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer)
    {
        TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
        ValueExpression trimCharacter = sqlNode.getTrimCharacter();
        ValueExpressionImpl trimSource = sqlNode.getTrimSource();
        // The output uses only single-argument LTRIM and RTRIM, so an explicit trim character is
        // rejected, and this check runs before the source check.
        if (trimCharacter != null) {
            throw new StringRepresentationFailureException("Trim character specifications are" +
                    " not supported.");
        }
        if (trimSource == null) {
            throw new StringRepresentationFailureException("Cannot represent trim expression" +
                    " without trim source.");
        }
        // BOTH nests the two functions, so source x renders as "LTRIM( RTRIM(x) )". LEADING and
        // TRAILING use one function each, and any other specification throws.
        switch(trimSpecification) {
            case BOTH:
                textBuffer.append("LTRIM( RTRIM(");
                trimSource.toSqlTxt(this, textBuffer);
                textBuffer .append(") )");
                break;
            case LEADING:
                textBuffer.append("LTRIM(");
                trimSource.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
                break;
            case TRAILING:
                textBuffer.append("RTRIM(");
                trimSource.toSqlTxt(this, textBuffer);
                textBuffer.append(")");
                break;
            default:
                throw new StringRepresentationFailureException("Unsupported trim specification " +
                        trimSpecification + ".");
        }
    }

    /**
     * Delegates unchanged to the base class rendering.
     */
    public void tableReferenceToText(TableReference sqlNode, StringBuilder textBuffer)
    {
        super.tableReferenceToText(sqlNode, textBuffer);
    }

    /**
     * Writes a leading space, then the escaped pattern through the base quoting helper; pattern
     * "a[b" is quoted as "a[[]b".
     */
    public void likePatternLiteralToText(LikePatternLiteralImpl sqlNode, StringBuilder textBuffer)
    {
        textBuffer.append(" ");
        String likePattern = sqlNode.getValue();
        String convertedLikePattern = convertLikePattern(likePattern);
        this.toQuotedString(convertedLikePattern, textBuffer);
    }

    /**
     * Always throws, because there is no one-row table text for this dialect here.
     */
    public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer)
    {
        throw new StringRepresentationFailureException("Cannot represent one row table as string.");
    }

    /**
     * Capability flag for callers of the expert; this dialect answers true, as it does for
     * returnsExactNumberOfAffectedRows.
     */
    public boolean supportsIdentityColumn()
    {
        return true;
    }

    public boolean returnsExactNumberOfAffectedRows()
    {
        return true;
    }

    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer)
    {
        // The base class text comes first, then " AT ISOLATION READ COMMITTED " with spaces on
        // both sides.
        super.selectForUpdateToText(sqlNode, textBuffer);
        textBuffer.append(" AT ISOLATION READ COMMITTED ");
    }

}
