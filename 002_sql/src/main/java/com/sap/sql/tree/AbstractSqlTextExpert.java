/*
 * Renders SQL parse-tree nodes as SQL text by appending to a caller-supplied StringBuilder.
 * Rendering is a two-way dispatch: a node's toSqlTxt hands itself to an expert method, and that
 * method calls toSqlTxt(this, buffer) on each child, so every subtree is written with the same
 * expert. A static initializer loads a JTS-specific expert by reflection when VMContext reports
 * JTS active. getTextExpert then sends every vendor lookup to that instance; otherwise it picks a
 * new vendor expert by vendor code. Rendering a node with missing required operands throws
 * StringRepresentationFailureException, sometimes after part of its text has already been
 * appended.
 */
package com.sap.sql.tree;

import com.sap.sql.jdbc.VMContext;

import java.lang.reflect.Constructor;

public abstract class AbstractSqlTextExpert implements SqlTextExpert {

    protected static final char SINGLEQUOTE = '\'';
    protected static final char DOUBLEQUOTE = '"';
    protected static final char PERIOD = '.';
    protected static final char LEFT_PAREN = '(';
    protected static final char RIGHT_PAREN = ')';
    
    /**
     * Set once by the static block, either to the reflectively created JTS expert or to null;
     * getTextExpert tests it before the vendor switch.
     */
    private static AbstractSqlTextExpert jtsAbstractSqlTextExpert;
    
    static {
        // Class lookup, no-argument constructor lookup and instantiation are each wrapped, and any
        // failure becomes an IllegalStateException carrying only the cause's toString; thrown from
        // a static initializer, this makes initialization of the class fail.
        if (VMContext.isJTSActive()) {            
            String jtsName = "com.sap.sql.tree.JTSAbstractSqlTextExpert";
            Class jtsClass;
            try {
                jtsClass = Class.forName(jtsName);
            } catch(Exception e) {
                throw new IllegalStateException(e.toString());
            }

            Constructor constructor;
            try {
                constructor = jtsClass.getConstructor();
            } catch(Exception e) {
                throw new IllegalStateException(e.toString());
            }
    
            try {
                // The cast sits inside the try, so a loaded class that does not extend
                // AbstractSqlTextExpert also ends up as IllegalStateException.
                jtsAbstractSqlTextExpert = (AbstractSqlTextExpert)constructor.newInstance();
            } catch(Exception e) {
                throw new IllegalStateException(e.toString());
            }
        } else {
            jtsAbstractSqlTextExpert = null;
        }
    }
    
    /**
     * Always emits a delimited identifier: the name goes inside double quotes and each embedded
     * double quote is doubled, so my"tab becomes "my""tab". A null name throws
     * NullPointerException on length().
     */
    public final void toDelimitedIdentifier (String name, StringBuilder textBuffer)
    {
        textBuffer.append(DOUBLEQUOTE);

        for (int i=0; i<name.length(); i++) {
            char c = name.charAt(i);
            textBuffer.append(c);
            if (c == DOUBLEQUOTE) textBuffer.append(DOUBLEQUOTE);
        }
        textBuffer.append(DOUBLEQUOTE);
    }

    /**
     * Converts the given String to a quoted String which can be put into an
     * SQL statement.  Useful for StringLiterals and default values.
     *
     * {@param value} The String to be converted.
     */
    final void toQuotedString (String value, StringBuilder textBuffer)
    {
        // Same escaping scheme with single quotes, so O'Brien becomes 'O''Brien'; an empty string
        // gives two quotes.
        textBuffer.append(SINGLEQUOTE);

        for (int i=0; i<value.length(); i++)
        {
            char c = value.charAt(i);
            textBuffer.append(c);

            // Single quotes inside the string are doubled
            if (c == SINGLEQUOTE) textBuffer.append(SINGLEQUOTE);
        }
        textBuffer.append(SINGLEQUOTE);
    }

    /**
     * With qualifier S and name T the result is "S"."T"; a null qualifier gives just "T" with no
     * period.
     */
    public final void toQualifiedName (String qualifier, String name, StringBuilder strBuf) {
        if (qualifier != null) {
            toDelimitedIdentifier (qualifier, strBuf);
            strBuf.append(PERIOD);
        }
        toDelimitedIdentifier (name, strBuf);
    }

    public void integerLiteralToText(IntegerLiteral sqlNode, StringBuilder textBuffer) {
        // The literal's value is written via toString, so a null value throws
        // NullPointerException.
        textBuffer.append(sqlNode.getValue().toString());
    }

    public void stringLiteralToText(StringLiteral sqlNode, StringBuilder textBuffer) {
        String value = sqlNode.getValue();
        toQuotedString(value, textBuffer);
    }

    /**
     * Three cases: a table reference renders as its table text followed by .*, a value renders
     * with an optional alias, and a sublist with neither throws IllegalStateException.
     */
    public void selectSublistToText(SelectSublist sqlNode, StringBuilder textBuffer) {
        TableReference tableRef = sqlNode.getTableRef();
        ValueExpression value = sqlNode.getValue();
        String aliasName = sqlNode.getAliasName();
        if (tableRef != null) {
            tableRef.toSqlTxt(this, textBuffer);
            textBuffer.append(".*");
        } else if (value != null) {
            value.toSqlTxt(this, textBuffer);
            // The alias is skipped only when it would repeat the column name: column NAME aliased
            // NAME gives "NAME", while column NAME aliased N gives "NAME" "N". Any non-column
            // value keeps its alias.
            if ((aliasName != null)
                 && (!(value instanceof ColumnReference)
                         || !aliasName.equals( ((ColumnReference) value).getColumnName() ) ) ) {
                textBuffer.append(" ");
                toDelimitedIdentifier(aliasName, textBuffer);
            }
        } else {
            throw new IllegalStateException("nonsense node: "+this);
        }
    }

    /**
     * Converts the given query into subquery by adding matching brackets.
     */
    public final void toSubquery (Query subquery, StringBuilder strBuf) {
        // Parentheses let a query stand where a value is expected; ArithmeticExpression uses this
        // for Query operands.
        strBuf.append(LEFT_PAREN);
        subquery.toSqlTxt(this, strBuf);
        strBuf.append(RIGHT_PAREN);
    }

    /**
     * A present operand x becomes ABS(x); a null operand throws before anything is appended.
     */
    public void absoluteValueExpressionToText (AbsoluteValueExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression number = sqlNode.getOperand();
        if (number != null) {
            textBuffer.append("ABS(");
            number.toSqlTxt (this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent absolute value expression as string"
                                                            + " (too few arguments).");
        }
    }

    /**
     * Only the inner expression is written, with no CAST keyword or target type, and a null inner
     * expression appends nothing at all.
     */
    public void castExpressionToText (CastExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression castedExpression = sqlNode.getCastedExpression();
        if (castedExpression != null)
            castedExpression.toSqlTxt(this, textBuffer);
    }

    public void concatenationExpressionToText (ConcatenationExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression[] operands = sqlNode.getOperands();
        // Exactly two operands are accepted and rendered as CONCAT(a, b); a null array or any
        // other count, such as three, throws.
        if (operands != null && operands.length == 2) {
            textBuffer.append("CONCAT(");
            operands[0].toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            operands[1].toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent concatenation expression as string"
                                                            + " with other than 2 arguments.");
        }
    }

    public void currentDateValueFunctionToText (CurrentDateValueFunction sqlNode, StringBuilder textBuffer) {
        textBuffer.append("CURRENT_DATE");
    }

    public void currentTimeValueFunctionToText (CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) {
        int timePrecision = sqlNode.getTimePrecision();
        textBuffer.append("CURRENT_TIME");
        // A precision of 0 is left out, so 0 gives CURRENT_TIME and 3 gives CURRENT_TIME( 3 ).
        if (timePrecision != 0) {
            textBuffer.append("( ");
            textBuffer.append(timePrecision);
            textBuffer.append(" )");
        }
    }

    public void currentTimestampValueFunctionToText
                                        (CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) {
        int timestampPrecision = sqlNode.getTimestampPrecision();
        textBuffer.append("CURRENT_TIMESTAMP");
        // Here 6 is the value left out: 6 gives CURRENT_TIMESTAMP, while 3 gives
        // CURRENT_TIMESTAMP( 3 ).
        if (timestampPrecision != 6) {
            textBuffer.append("( ");
            textBuffer.append(timestampPrecision);
            textBuffer.append(" )");
        }
    }

    public void foldExpressionToText (FoldExpression sqlNode, StringBuilder textBuffer) {
        int operator = sqlNode.getOperator();
        ValueExpression argument = sqlNode.getArgument();
        // The operator code indexes FoldExpression.FOLD_OPERATOR directly, so an out-of-range code
        // throws ArrayIndexOutOfBoundsException.
        String operatorString = FoldExpression.FOLD_OPERATOR[operator];
        textBuffer.append(operatorString);
        textBuffer.append("(");
        // The operator name and opening parenthesis are already in the buffer when a missing
        // argument throws.
        if (argument != null)
            argument.toSqlTxt(this, textBuffer);
        else
            throw new StringRepresentationFailureException("Cannot represent fold expression without argument.");
        textBuffer.append(")");
    }

    public void lengthExpressionToText (LengthExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression string = sqlNode.getOperand();
        if (string != null) {
            textBuffer.append("LENGTH(");
            string.toSqlTxt (this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent length expression as string"
                                                            + " (too few arguments).");
        }
    }

    public void modulusExpressionToText (ModulusExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression dividend = sqlNode.getFirstOperand();
        ValueExpression divisor = sqlNode.getSecondOperand();
        // Both operands are required; a with b becomes MOD(a, b).
        if (dividend != null && divisor != null) {
            textBuffer.append("MOD(");
            dividend.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            divisor.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent modulus expression as string"
                                                            + " (too few arguments).");
        }
    }

    /**
     * Converts the given PositionExpression into its string representation.
     */
    public void positionExpressionToText (PositionExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression containedString = sqlNode.getFirstOperand();
        ValueExpression containerString = sqlNode.getSecondOperand();
        ValueExpression start = sqlNode.getThirdOperand();
        // With start s the text is LOCATE(x, y, s); without it, LOCATE(x, y).
        if (containedString != null && containerString != null) { // start is optional
            textBuffer.append("LOCATE(");
            containedString.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            containerString.toSqlTxt(this, textBuffer);
            if (start != null) {
                textBuffer.append(", ");
                start.toSqlTxt(this, textBuffer);
            }
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent position expression as string"
                                                            + " (too few arguments).");
        }
    }

    public void squareRootExpressionToText (SquareRootExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression number = sqlNode.getOperand();
        if (number != null) {
            textBuffer.append("SQRT(");
            number.toSqlTxt (this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent square root expression as string"
                                                            + " (too few arguments).");
        }
    }

    /**
     * Converts the given SubstringExpression into its string representation.
     */
    public void substringExpressionToText (SubstringExpression sqlNode, StringBuilder textBuffer) {
        ValueExpression string = sqlNode.getFirstOperand();
        ValueExpression start = sqlNode.getSecondOperand();
        ValueExpression length = sqlNode.getThirdOperand();
        // All three operands are required, so there is no two-argument SUBSTR form here.
        if (string != null && start != null && length != null) {
            textBuffer.append("SUBSTR(");
            string.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            start.toSqlTxt(this, textBuffer);
            textBuffer.append(", ");
            length.toSqlTxt(this, textBuffer);
            textBuffer.append(")");
        } else {
            throw new StringRepresentationFailureException("Cannot represent substring expression as string"
                                                            + " (too few arguments).");
        }
    }

    public void trimExpressionToText (TrimExpression sqlNode, StringBuilder textBuffer) {
        int trimSpecification = sqlNode.getTrimSpecification();
        ValueExpression trimCharacter = sqlNode.getTrimCharacter();
        ValueExpression trimSource = sqlNode.getTrimSource();
        // The specification code indexes TrimExpression.TRIM_SPECIFICATION. Its text and the
        // optional trim character are appended right after "TRIM( " with no separator added, so
        // any spacing must come from the array entries.
        String trimSpecificationTxt = TrimExpression.TRIM_SPECIFICATION[trimSpecification];
        textBuffer.append ("TRIM( ");
        textBuffer.append (trimSpecificationTxt);
        // [TRIM_CHARACTER] [{LEADING | TRAILING | BOTH} FROM] [TRIM_SOURCE]
        if (trimCharacter != null)
            trimCharacter.toSqlTxt (this, textBuffer);
        textBuffer.append (" FROM ");
        // A missing source throws after "TRIM( ", the specification and " FROM " are already in
        // the buffer.
        if (trimSource != null) {
            trimSource.toSqlTxt (this, textBuffer);
        } else {
            throw new StringRepresentationFailureException ("Cannot represent trim expression without"
                                                            + " trim source.");
        }
        textBuffer.append (" )");
    }

    public void selectForUpdateToText (SelectForUpdateStatement sqlNode, StringBuilder textBuffer) {
        sqlNode.getQuery().toSqlTxt(this, textBuffer);
        textBuffer.append(" FOR UPDATE");
        // A null list means plain FOR UPDATE. A set list is read from index 0 without a length
        // check and joined with ", ", so columns A and B give FOR UPDATE OF A, B.
        if (sqlNode.getUpdateFieldList() != null) {
            ColumnReference[] updateFieldList = sqlNode.getUpdateFieldList();
            textBuffer.append(" OF ");
            updateFieldList[0].toSqlTxt(this, textBuffer);
            for (int i=1; i<updateFieldList.length; i++) {
                textBuffer.append(", ");
                updateFieldList[i].toSqlTxt(this, textBuffer);
            }
        }
    }

    /**
     * View V with columns A and B gives CREATE VIEW "V" ("A","B") AS query; the column names are
     * joined by a bare comma, and a null or empty column list leaves out the parentheses.
     */
    public void createViewStatementToText (CreateViewStatement sqlNode, StringBuilder textBuffer) {
        textBuffer.append("CREATE VIEW ");
        toDelimitedIdentifier(sqlNode.getName(), textBuffer);

        String[] columnNameList = sqlNode.getColumnNameList();
        if (columnNameList != null && columnNameList.length > 0) {
            textBuffer.append(" (");

            for (int i=0; i < columnNameList.length; i++) {
                if (i != 0) textBuffer.append(',');
                toDelimitedIdentifier (columnNameList[i], textBuffer);
            }
            textBuffer.append(')');
        }
        textBuffer.append(" AS ");
        sqlNode.getQuery().toSqlTxt(this, textBuffer);
        // The check option clause comes after the query text, so it closes the statement.
        if (sqlNode.hasCheckOption())
            textBuffer.append(" WITH CHECK OPTION");
    }

    /** Converts the given TableReference into its string representation.
     *  @see SqlTextExpert#tableReferenceToText(TableReference, StringBuilder)
     */
    public void tableReferenceToText (TableReference sqlNode, StringBuilder textBuffer) {
        // Schema S, table T and alias X give "S"."T" "X"; an alias equal to the table name is not
        // written again.
        toQualifiedName(sqlNode.getSchemaName(), sqlNode.getTableName(), textBuffer);
        if (sqlNode.getAliasName() != null && !sqlNode.getTableName().equals(sqlNode.getAliasName())) {
            textBuffer.append(" ");
            toDelimitedIdentifier(sqlNode.getAliasName(), textBuffer);
        }
    }

    /**
     * All hint methods in this class append nothing, so hints reach the text only through an
     * expert that overrides them.
     */
    public void hintArrayToText (Hint[] hintList, StringBuilder textBuffer) {
    }

    public void hintDb2ToText (HintDb2 sqlNode, StringBuilder textBuffer) {
    }

    public void hintDb4ToText (HintDb4 sqlNode, StringBuilder textBuffer) {
    }

    public void hintDb6ToText (HintDb6 sqlNode, StringBuilder textBuffer) {
    }

    public void hintMssToText (HintMss sqlNode, StringBuilder textBuffer) {
    }

    public void hintOracleToText (HintOracle sqlNode, StringBuilder textBuffer) {
    }

    public void hintSapdbToText (HintSapdb sqlNode, StringBuilder textBuffer) {
    }

    public void hintSapToText (HintSap sqlNode, StringBuilder textBuffer) {
    }

    /**
     * Converts the given LikePatternLiteral into its string representation.
     * 
     * @param sqlNode       A LikePatternLiteral-object.
     * @param textBuffer    Text buffer that accumulates the text representation of
     *                      the query that is being created.
     */
    public void likePatternLiteralToText (LikePatternLiteral sqlNode, StringBuilder textBuffer) {
        // The pattern is written exactly like a string literal, with single quotes doubled.
        stringLiteralToText(sqlNode, textBuffer);
    }

    /**
     * The base expert returns the pattern unchanged; the static convertLikePattern relies on the
     * chosen expert for any vendor rewrite.
     */
    public String convertLikePattern(String likePattern) {
        return likePattern;
    }

    /**
     * Some statements demand an extra key word at the end.
     */
    public void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer)
    {
        // do nothing by default
    }
    
    /**
     * In the base class this always yields null, so getTextExpert returns null while JTS is active
     * unless the loaded JTS class overrides this method.
     */
    public SqlTextExpert getJTSSqlTextExpert(int databaseVendor) {
        return null;
    }
    
    static SqlTextExpert getTextExpert(int databaseVendor) {

        if (jtsAbstractSqlTextExpert != null) {
            return jtsAbstractSqlTextExpert.getJTSSqlTextExpert(databaseVendor);
        }
        
        // Each call builds a new expert, and nothing is cached between calls.
        switch (databaseVendor) {
        case SQLStatement.VENDOR_DB2_UDB:
            return new Db6SqlTextExpert();
        case SQLStatement.VENDOR_DB2_UDB_AS400:
            return new Db4SqlTextExpert();
        case SQLStatement.VENDOR_DB2_UDB_OS390:
            return new Db2SqlTextExpert();
        case SQLStatement.VENDOR_MS_SQL_SERVER:
            return new MssSqlTextExpert();
        case SQLStatement.VENDOR_ORACLE: 
            return new OracleSqlTextExpert();
        case SQLStatement.VENDOR_SAPDB: 
            return new SdbSqlTextExpert();
        case SQLStatement.VENDOR_JAVADB:
            return new JdbSqlTextExpert();
        case SQLStatement.VENDOR_OPENSQL: 
            return new OpenSqlTextExpert();
        // Vendor codes not listed above, such as INFORMIX or MYSQL, fall back to the generic expert.
        default:
            return new GenericSqlTextExpert();
        }
    }

    /**
     * Resolves an expert for the vendor code, through the JTS path when active, and applies its
     * pattern conversion.
     */
    public static String convertLikePattern(String likePattern, int databaseVendor) {
        SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
        return expert.convertLikePattern(likePattern);
    }
}
