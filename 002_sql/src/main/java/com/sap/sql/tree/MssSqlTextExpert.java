package com.sap.sql.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts SQL nodes to their textual representation in the Microsoft SQL Server dialect.
 *
 * @see SqlNode#toSqlTxt(SqlTextExpert, StringBuilder)
 */
public class MssSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

    /**
     * Escapes only '['; for example "a[b" becomes "a[[]b", a bracket class holding a literal
     * bracket. Other characters, including '%' and '_', pass through unchanged, and an empty
     * pattern yields an empty string.
     */
    @Override
    public String convertLikePattern(final String likePattern) {
    	int length = likePattern.length();
    	char[] chars = likePattern.toCharArray();
    	StringBuilder buffer = new StringBuilder(length);

    	for (int i = 0; i < length; i++) {
    		char c = chars[i];
    		if (c == '[') {
    			buffer.append("[[]");
    		}
    		else {
    			buffer.append(c);
    		}
    	}

    	return buffer.toString();
    }

    /**
     * Per-instance state filled by hintArrayToText and read later while the same statement is
     * rendered, so one instance should render only one statement.
     */
    private List<String> tableHints   = null;
    private List<HintMss> optionHints = null;
    /**
     * Each list stays null until its first hint of that kind arrives, so null means no hints of
     * that kind.
     */
    private List<HintMss> driverHints = null;
    /**
     * Set by selectForUpdateToText before the query is rendered, so every table reference rendered
     * afterwards gets the lock hint; it is never reset.
     */
    private boolean isForUpdate = false;

    // the N prefix marks the literal as a Unicode string
    @Override
    public void stringLiteralToText(StringLiteral sqlNode, StringBuilder textBuffer) {
        // The leading blank keeps the prefix apart from a preceding token.
        textBuffer.append(" N");
        super.stringLiteralToText(sqlNode, textBuffer);
    }

    /**
     * Represents a concatenation expression in the current SQL dialect.
     * @param sqlNode the concatenation expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void concatenationExpressionToText(final ConcatenationExpression sqlNode,
    		final StringBuilder textBuffer) {
    	// A null or empty operand array appends nothing; a single operand is written without any
    	// "+".
    	final ValueExpression[] operands = sqlNode.getOperands();

    	if ( operands != null && operands.length>0 ) {
    		operands[0].toSqlTxt(this, textBuffer);
    		for ( int i = 1; i < operands.length; ++i ) {
    			textBuffer.append(" + ");
    			operands[i].toSqlTxt(this, textBuffer);
    		}
    	}
    }

    /**
     * Represents a current date function in the current SQL dialect.
     * @param sqlNode the current date function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentDateValueFunctionToText(final CurrentDateValueFunction sqlNode,
            final StringBuilder textBuffer) {
        textBuffer.append("GETDATE()");
    }

    /**
     * Represents a current time function in the current SQL dialect.
     * @param sqlNode the current time function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentTimeValueFunctionToText(final CurrentTimeValueFunction sqlNode,
    		final StringBuilder textBuffer) {
    	final int timePrecision = sqlNode.getTimePrecision();
        // The text is appended before the precision check, so on failure the buffer already holds
        // "GETDATE()".
        textBuffer.append("GETDATE()");
        // only the default precision 0 is supported
        if (timePrecision != 0) {
        	throw new StringRepresentationFailureException(
        			"Time precision other than default are not supported.");
        }
    }

    /**
     * Represents a current timestamp function in the current SQL dialect.
     * @param sqlNode the current timestamp function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentTimestampValueFunctionToText(final CurrentTimestampValueFunction sqlNode,
    		final StringBuilder textBuffer) {
    	final int timestampPrecision = sqlNode.getTimestampPrecision();
        // As with the time function, the buffer already holds "GETDATE()" when the exception is
        // thrown.
        textBuffer.append("GETDATE()");
        // only the default precision 6 is supported
        if (timestampPrecision != 6) {
        	throw new StringRepresentationFailureException(
        			"Time precision other than default are not supported.");
        }
    }

    /**
     * Represents a length expression in the current SQL dialect.
     * @param sqlNode the length expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void lengthExpressionToText(final LengthExpression sqlNode,
    		final StringBuilder textBuffer) {
    	final ValueExpression string = sqlNode.getOperand();
    	if (string != null) {
        	textBuffer.append("LEN(");
        	string.toSqlTxt(this, textBuffer);
        	textBuffer.append(")");
    	}
    	else {
        	throw new StringRepresentationFailureException(
        			"Cannot represent length expression as string (too few arguments).");
    	}
    }

    /**
     * Represents a modulus expression in the current SQL dialect.
     * @param sqlNode the modulus expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void modulusExpressionToText(final ModulusExpression sqlNode,
    		final StringBuilder textBuffer) {
    	final ValueExpression dividend = sqlNode.getFirstOperand();
    	final ValueExpression divisor = sqlNode.getSecondOperand();
    	if (dividend != null && divisor != null) {
    		dividend.toSqlTxt(this, textBuffer);
    		textBuffer.append(" % ");
    		divisor.toSqlTxt(this, textBuffer);
    	}
    	else {
    		throw new StringRepresentationFailureException(
        			"Cannot represent modulus expression as string (too few arguments).");
    	}
    }

    /**
     * Represents a position expression in the current SQL dialect.
     * @param sqlNode the position expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void positionExpressionToText(final PositionExpression sqlNode,
    		final StringBuilder textBuffer) {
    	final ValueExpression containedString = sqlNode.getFirstOperand();
    	final ValueExpression containerString = sqlNode.getSecondOperand();
    	final ValueExpression start = sqlNode.getThirdOperand();
    	if (containedString != null && containerString != null) {
    		textBuffer.append("CHARINDEX(");
    		containedString.toSqlTxt(this, textBuffer);
    		textBuffer.append(", ");
    		containerString.toSqlTxt(this, textBuffer);
    		// The start operand is optional; without it, the function is written with two
    		// arguments.
    		if (start != null) {
    			textBuffer.append(", ");
    			start.toSqlTxt(this, textBuffer);
    		}
    		textBuffer.append(")");
    	}
    	else {
    		throw new StringRepresentationFailureException(
        			"Cannot represent position expression as string (too few arguments).");
    	}
    }

    /**
     * Represents a substring expression in the current SQL dialect.
     * @param sqlNode the substring expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void substringExpressionToText(final SubstringExpression sqlNode,
    		final StringBuilder textBuffer) {
    	final ValueExpression string = sqlNode.getFirstOperand();
    	final ValueExpression start  = sqlNode.getSecondOperand();
    	final ValueExpression length = sqlNode.getThirdOperand();
    	// All three operands are required; a substring with no length is rejected rather than
    	// written with two arguments.
    	if (string != null && start != null && length != null) {
    		textBuffer.append("SUBSTRING(");
    		string.toSqlTxt(this, textBuffer);
    		textBuffer.append(", ");
    		start.toSqlTxt(this, textBuffer);
    		textBuffer.append(", ");
    		length.toSqlTxt(this, textBuffer);
    		textBuffer.append(")");
    	}
    	else {
    		throw new StringRepresentationFailureException(
        			"Cannot represent substring expression as string (too few arguments).");
    	}
    }

    /**
     * Represents a trim expression in the current SQL dialect.
     * @param sqlNode the trim expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void trimExpressionToText(final TrimExpression sqlNode,
    		final StringBuilder textBuffer) {
    	final int trimSpecification = sqlNode.getTrimSpecification();
    	final ValueExpression trimCharacter = sqlNode.getTrimCharacter();
    	final ValueExpression trimSource = sqlNode.getTrimSource();

    	// Only whitespace trimming can be written with LTRIM and RTRIM, so an explicit trim
    	// character is rejected.
    	if (trimCharacter != null) {
    		throw new StringRepresentationFailureException(
    				"Trim character specifications are not supported.");
    	}
    	if (trimSource == null) {
    		throw new StringRepresentationFailureException(
    				"Cannot represent trim expression without trim source.");
    	}

    	switch (trimSpecification) {
    	case TrimExpression.BOTH:
    		// Nesting LTRIM around RTRIM trims both ends.
    		textBuffer.append("LTRIM( RTRIM(");
    		trimSource.toSqlTxt(this, textBuffer);
			textBuffer.append(") )");
    		break;
    	case TrimExpression.LEADING:
    		textBuffer.append("LTRIM(");
    		trimSource.toSqlTxt(this, textBuffer);
    		textBuffer.append(")");
    		break;
    	case TrimExpression.TRAILING:
    		textBuffer.append("RTRIM(");
    		trimSource.toSqlTxt(this, textBuffer);
    		textBuffer.append(")");
    		break;
    	default:
    		throw new StringRepresentationFailureException(
    				"Unsupported trim specification " + trimSpecification + ".");
    	}
    }

    /**
     * Sets the flag before the query is rendered so that its table references pick up the lock
     * hint.
     */
    @Override
    public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer) {
        isForUpdate = true;
        sqlNode.getQuery().toSqlTxt(this, textBuffer);
    }

    /**
     * Appends a WITH clause after the table name when the statement is FOR UPDATE or a stored
     * table hint starts with this table's name and a blank.
     */
    @Override
    public void tableReferenceToText(TableReference sqlNode, StringBuilder textBuffer) {
        int    nxtTableHint = -1;
        String tableBlank   = null;

        super.tableReferenceToText(sqlNode, textBuffer);

        if (tableHints != null) {
            // The trailing blank keeps a name from matching a longer one; hints for "T1" do not
            // match table "T".
            tableBlank = sqlNode.getTableName()+' ';
            for (int i = 0; i < tableHints.size(); i++) {
                if (tableHints.get(i).startsWith(tableBlank)) {
                    nxtTableHint = i;
                    break;
                }
            }
        }

        if (isForUpdate || nxtTableHint != -1) {
            textBuffer.append(" WITH (");
            if (isForUpdate) {
                textBuffer.append("UPDLOCK HOLDLOCK");
            }
            if (nxtTableHint > -1) {
                // Length of the name plus blank; for table "T1" with hint "T1 NOLOCK", cutting 3
                // characters leaves "NOLOCK".
                int nameLen = tableBlank.length();
                if (isForUpdate) {
                    textBuffer.append(", ");
                }
                textBuffer.append(tableHints.get(nxtTableHint).substring(nameLen));
                // Used hints are removed, so a table that appears twice gets each hint only once,
                // on its first reference.
                tableHints.remove(nxtTableHint);

                // consume every further hint for the same table
                while (nxtTableHint < tableHints.size()) {
                    if (tableHints.get(nxtTableHint).startsWith(tableBlank)) {
                        textBuffer.append(", ");
                        textBuffer.append(tableHints.get(nxtTableHint).substring(nameLen));
                        tableHints.remove(nxtTableHint);
                        // Removal shifts the next entry into this index, so the decrement cancels
                        // the following increment and the same index is checked again.
                        nxtTableHint--;
                    }
                    nxtTableHint++;
                }
            }
            textBuffer.append(")");
        }
    }

    @Override
    public void likePatternLiteralToText(LikePatternLiteral sqlNode, StringBuilder textBuffer) {
    	// Marks the pattern as a Unicode literal, as in stringLiteralToText.
    	textBuffer.append(" N");
    	final String likePattern = sqlNode.getValue();
    	final String convertedLikePattern = convertLikePattern(likePattern);
    	toQuotedString(convertedLikePattern, textBuffer);
    }

    /**
     * Writes nothing here; it only sorts MSS hints by prefix into lists that tableReferenceToText
     * and endOfSQLStatement emit later. Hints of other classes or prefixes are dropped.
     */
    @Override
    public void hintArrayToText(Hint[] hintList, StringBuilder textBuffer) {
        if (hintList != null) {
            for (int i = 0; i < hintList.length; i++) {
                if (hintList[i] instanceof HintMss) {
                    HintMss hint = (HintMss) hintList[i];
                    if        (hint.text.startsWith("TABLE")) {
                        if (tableHints == null) {
                            tableHints = new ArrayList<String>();
                        }
                        // Removes "TABLE" plus one separator character; what remains starts with
                        // the table name, as tableReferenceToText expects.
                        tableHints.add(hint.text.substring(6).trim());
                    } else if (hint.text.startsWith("OPTION")) {
                        if (optionHints == null) {
                            optionHints = new ArrayList<HintMss>();
                        }
                        optionHints.add(hint);
                    } else if (hint.text.startsWith("DRIVER")) {
                        if (driverHints == null) {
                            driverHints = new ArrayList<HintMss>();
                        }
                        driverHints.add(hint);
                    }
                }
            }
        }
    }

    @Override
    public void hintMssToText(HintMss sqlNode, StringBuilder textBuffer) {
        if        (sqlNode.text.startsWith("DRIVER")) {
            // Driver hints are passed whole, prefix included, inside a comment.
            textBuffer.append("/*@ sqlserver '"+sqlNode.text+"'*/");
        } else if (sqlNode.text.startsWith("OPTION")) {
            // Skips "OPTION" plus one separator character; for example, "OPTION FAST 10" gives
            // "FAST 10".
            textBuffer.append(sqlNode.text.substring(7));
        } else if (sqlNode.text.startsWith("TABLE")) {
            textBuffer.append(sqlNode.text.substring(6));
        }
    }

    /**
     * Appends the collected OPTION and DRIVER hints after the statement text, in the order they
     * were received.
     */
    @Override
    public void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer) {
        if (optionHints != null) {
            textBuffer.append(" OPTION (");
            // A list is only created when a hint is added to it, so get(0) always exists here.
            optionHints.get(0).toSqlTxt(this, textBuffer);
            for (int i = 1; i < optionHints.size(); i++) {
                textBuffer.append(", ");
                optionHints.get(i).toSqlTxt(this, textBuffer);
            }
            textBuffer.append(')');
        }
        if (driverHints != null) {
            for (int i = 0; i < driverHints.size(); i++) {
                textBuffer.append(' ');
                driverHints.get(i).toSqlTxt(this, textBuffer);
            }
        }
    }
}
