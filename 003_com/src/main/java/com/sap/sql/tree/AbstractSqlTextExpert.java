package com.sap.sql.tree;

public abstract class AbstractSqlTextExpert implements SqlTextExpert {

	/** Quote char used for literal strings */
	protected static final char SINGLEQUOTE = '\'';

	/** Quote char used for delimited identifiers */
	protected static final char DOUBLEQUOTE = '"';

	/** Seperator char between two identifiers */
	protected static final char PERIOD = '.';

	protected static final char LEFT_PAREN = '(';

	protected static final char RIGHT_PAREN = ')';

	/**
	 * Encloses a string representing an identifier by double quotes. Internally
	 * contained double quotes are escaped by doubling them
	 * 
	 * @param name
	 *            the string representing the identifier
	 * @param textBuffer
	 *            the buffer where to append the sql-string-form of the
	 *            identifier
	 */
	final public void toDelimitedIdentifier(final String name, final StringBuffer textBuffer) {
		// Doubling each embedded double quote keeps the identifier from ending early; for example,
		// a"b becomes "a""b". An empty name yields "", and a null name throws before anything past
		// the opening quote is appended.
		textBuffer.append(DOUBLEQUOTE);
		final int len = name.length();
		for (int i= 0; i < len; i++ ) {
			char c = name.charAt(i);
			textBuffer.append(c);
			if (c == DOUBLEQUOTE) {
				textBuffer.append(DOUBLEQUOTE);
			}
		}
		textBuffer.append(DOUBLEQUOTE);
	}

	/**
	 * Encloses a string by apostrophes. Internally contained apostrophes are
	 * escaped by doubling them
	 * 
	 * @param value
	 *            the string to be quoted
	 * @param textBuffer
	 *            the buffer where to append the quoted string
	 */
	final void toQuotedString(final String value, final StringBuffer textBuffer) {
		// Embedded apostrophes are doubled the same way, so it's becomes 'it''s'. This is the only
		// escaping applied to string literals.
		textBuffer.append(SINGLEQUOTE);
		final int len = value.length();
		for (int i= 0; i < len; i++ ) {
			char c = value.charAt(i);
			textBuffer.append(c);
			if (c == SINGLEQUOTE) {
				textBuffer.append(SINGLEQUOTE);
			}
		}
		textBuffer.append(SINGLEQUOTE);
	}

	/**
	 * Appends the sql-string-form of the given identifier pair to the text
	 * buffer.
	 * <p>
	 * Container-schema-separator-object
	 * 
	 * @param qualifier
	 *            qualifier to be rendered
	 * @param name
	 *            representing the object
	 * @param strBuf
	 *            buffer where to append the rendered qualifier
	 */
	final public void toQualifiedName(final String qualifier, final String name, final StringBuffer strBuf) {
		// A null qualifier renders only the quoted name, with no leading period.
		if (qualifier != null) {
			toDelimitedIdentifier(qualifier, strBuf);
			strBuf.append(PERIOD);
		}
		toDelimitedIdentifier(name, strBuf);
	}

	public void integerLiteralToText(final IntegerLiteral sqlNode, final StringBuffer textBuffer) {
		textBuffer.append(sqlNode.getValue().toString());
	}

	public void stringLiteralToText(final StringLiteral sqlNode, final StringBuffer textBuffer) {
		final String value = sqlNode.getValue();
		toQuotedString(value, textBuffer);
	}

	public void selectSublistToText(final SelectSublist sqlNode, final StringBuffer textBuffer) {
		TableReference tableRef = sqlNode.getTableRef();
		ValueExpression value = sqlNode.getValue();
		String aliasName = sqlNode.getAliasName();
		if (tableRef != null) {
			tableRef.toSqlTxt(this, textBuffer);
			textBuffer.append(".*");
		}
		else
			if (value != null) {
				value.toSqlTxt(this, textBuffer);
				// The alias is skipped when it equals the column name of a plain column reference,
				// since writing "X" "X" would add nothing.
				if (aliasName != null
					&& (!(value instanceof ColumnReference) || !aliasName.equals(((ColumnReference)value).getColumnName()))) {
					textBuffer.append(" ");
					toDelimitedIdentifier(aliasName, textBuffer);
				}
			}
			else {
				// A sublist needs either a table reference, rendered as ref.*, or a value
				// expression; the table reference wins when both are set.
				throw new IllegalStateException("nonsense node: " + this);
			}
	}

	/**
	 * Appending string representation of subquery to the given text buffer.
	 * 
	 * @param strBuf
	 *            the buffer whwre to append the rendered subquery
	 */
	final public void toSubquery(final Query subquery, final StringBuffer strBuf) {
		strBuf.append(LEFT_PAREN);
		subquery.toSqlTxt(this, strBuf);
		strBuf.append(RIGHT_PAREN);
	}

	public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuffer textBuffer) {
		ValueExpression[] operands = sqlNode.getOperands();
		// A null or empty operand list appends nothing at all, not even an empty string.
		if (operands == null || operands.length <= 0) {
			return;
		}
		operands[0].toSqlTxt(this, textBuffer);
		for (int i= 1; i < operands.length; i++ ) {
			textBuffer.append(" || ");
			operands[i].toSqlTxt(this, textBuffer);
		}
	}

	public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuffer textBuffer) {
		sqlNode.getQuery().toSqlTxt(this, textBuffer);
		textBuffer.append(" FOR UPDATE");

		// A non-null but empty update field list fails on index 0, so callers must pass null when
		// there are no fields.
		if (sqlNode.getUpdateFieldList() != null) {
			ColumnReference[] updateFieldList = sqlNode.getUpdateFieldList();

			textBuffer.append(" OF ");
			updateFieldList[0].toSqlTxt(this, textBuffer);
			for (int i = 1; i < updateFieldList.length; i++) {
				textBuffer.append(", ");
				updateFieldList[i].toSqlTxt(this, textBuffer);
			}
		}
	}

	public void createViewStatementToText(CreateViewStatement sqlNode, StringBuffer textBuffer) {
		textBuffer.append("CREATE VIEW ");
		toDelimitedIdentifier(sqlNode.getName(), textBuffer);
		String[] columnNameList = sqlNode.getColumnNameList();
		if (columnNameList != null && columnNameList.length > 0) {
			textBuffer.append(" (");
			for (int i = 0; i < columnNameList.length; ++i) {
				if (i != 0) {
					textBuffer.append(',');
				}
				toDelimitedIdentifier(columnNameList[i], textBuffer);
			}
			textBuffer.append(')');
		}
		textBuffer.append(" AS ");
		sqlNode.getQuery().toSqlTxt(this, textBuffer);
		// The check option clause has to follow the query text.
		if (sqlNode.hasCheckOption()) {
			textBuffer.append(" WITH CHECK OPTION");
		}
	}

	public void tableReferenceToText(TableReference sqlNode, StringBuffer textBuffer) {
		toQualifiedName(sqlNode.getSchemaName(), sqlNode.getTableName(), textBuffer);
		// the alias is only rendered if it differs from the table name
		if (sqlNode.getAliasName() != null && !sqlNode.getTableName().equals(sqlNode.getAliasName())) {
			textBuffer.append(" ");
			toDelimitedIdentifier(sqlNode.getAliasName(), textBuffer);
		}
	}

	// hints are not rendered by default
	public void hintArrayToText(Hint[] hintList, StringBuffer textBuffer) {
	}

	/**
	 * These hooks append nothing; vendor experts override the ones they render.
	 */
	public void hintDb2ToText(HintDb2 sqlNode, StringBuffer textBuffer) {
	}

	public void hintDb4ToText(HintDb4 sqlNode, StringBuffer textBuffer) {
	}

	public void hintDb6ToText(HintDb6 sqlNode, StringBuffer textBuffer) {
	}

	public void hintMssToText(HintMss sqlNode, StringBuffer textBuffer) {
	}

	public void hintSybToText(HintSyb sqlNode, StringBuffer textBuffer) {
	}

	public void hintOracleToText(HintOracle sqlNode, StringBuffer textBuffer) {
	}

	public void hintSapdbToText(HintSapdb sqlNode, StringBuffer textBuffer) {
	}

	public void hintSapToText(HintSap sqlNode, StringBuffer textBuffer) {
	}
}
