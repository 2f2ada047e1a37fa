package com.sap.sql.tree;

/**
 * Converts SQL nodes to their textual representation in Open SQL.
 * Expressions that have no Open SQL form are rejected.
 *
 * @see SqlNode#toSqlTxt(SqlTextExpert, StringBuilder)
 */
public final class OpenSqlTextExpert extends AbstractSqlTextExpert {
    /** start delimiter for hints */
    private static final String HINT_START = "/*@ ";
    /** separator string between hints */
    private static final String HINT_SEPARATOR = ", ";
    /** end delimiter for hints */
    private static final String HINT_END = " */ ";

    /** name of hints for SAP */
    private static final String HINT_SAP = "sap";
    /** name of hints for DB2/OS390 */
    private static final String HINT_DB2 = "db2_os390";
    /** name of hints for DB2/AS400 */
    private static final String HINT_DB4 = "db2_as400";
    /** name of hints for DB2/UDB */
    private static final String HINT_DB6 = "db2_udb";
    /** name of hints for Microsoft SQL Server */
    private static final String HINT_MSS = "sqlserver";
    /** name of hints for Oracle */
    private static final String HINT_ORACLE = "oracle";
    /** name of hints for SAP DB */
    private static final String HINT_SAPDB = "sapdb";


    /**
     * Represents an absolute value expression in the current SQL dialect.
     * @param sqlNode the absolute value expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void absoluteValueExpressionToText(
            final AbsoluteValueExpression sqlNode,
            final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent absolute value expression as string.");
    }

    /**
     * Represents an concatenation expression in the current SQL dialect.
     * @param sqlNode the concatenation expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void concatenationExpressionToText(
            final ConcatenationExpression sqlNode,
            final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent concatenation expression as string.");
    }

    /**
     * Represents a current date function in the current SQL dialect.
     * @param sqlNode the current date function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentDateValueFunctionToText(
            final CurrentDateValueFunction sqlNode,
            final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent current date value function as string.");
    }

    /**
     * Represents a current time function in the current SQL dialect.
     * @param sqlNode the current time function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentTimeValueFunctionToText(
            final CurrentTimeValueFunction sqlNode,
            final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent current time value function as string.");
    }

    /**
     * Represents a current timestamp function in the current SQL dialect.
     * @param sqlNode the current timestamp function to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void currentTimestampValueFunctionToText(
            final CurrentTimestampValueFunction sqlNode,
            final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent current timestamp value function as string.");
    }

    /**
     * Represents a fold expression in the current SQL dialect.
     * @param sqlNode the fold expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void foldExpressionToText(
            final FoldExpression sqlNode, final StringBuilder textBuffer ) {
            throw new StringRepresentationFailureException(
            "Cannot represent fold expression as string.");
    }

    /**
     * Represents a length expression in the current SQL dialect.
     * @param sqlNode the length expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void lengthExpressionToText(
            final LengthExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent length expression as string.");
    }

    /**
     * Represents a modulus expression in the current SQL dialect.
     * @param sqlNode the modulus expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void modulusExpressionToText(
            final ModulusExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent modulus expression as string.");
    }

    /**
     * Represents a position expression in the current SQL dialect.
     * @param sqlNode the position expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void positionExpressionToText(
            final PositionExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent position expression as string.");
    }

    /**
     * Represents a square root expression in the current SQL dialect.
     * @param sqlNode the square root expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void squareRootExpressionToText(
            final SquareRootExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent square root expression as string.");
    }

    /**
     * Represents a substring expression in the current SQL dialect.
     * @param sqlNode the substring expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void substringExpressionToText(
            final SubstringExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent substring expression as string.");
    }

    /**
     * Represents a trim expression in the current SQL dialect.
     * @param sqlNode the trim expression to represent
     * @param textBuffer the buffer in which to build the textual representation
     * @throws StringRepresentationFailureException if the conversion is not possible
     */
    @Override
    public void trimExpressionToText(
            final TrimExpression sqlNode, final StringBuilder textBuffer) {
            throw new StringRepresentationFailureException(
            "Cannot represent trim expression as string.");
    }

    /**
     * Writes all hints as one comment block, separated by commas.
     *
     * @param hintList the hints to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintArrayToText(final Hint[] hintList, final StringBuilder textBuffer) {
        if ( hintList.length > 0 ) {
            textBuffer.append( HINT_START );

            Hint firstHint = hintList[0];
            firstHint.toSqlTxt(this,textBuffer);
            for ( int i=1; i<hintList.length; ++i ) {
                textBuffer.append( HINT_SEPARATOR );
                Hint hint = hintList[i];
                hint.toSqlTxt(this,textBuffer);
            }

            // The trailing blank after the block separates it from the SQL that follows.
            textBuffer.append( HINT_END );
        }
    }

    /**
     * Converts a DB2/OS390-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintDb2ToText(HintDb2 sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_DB2 );
        textBuffer.append( ' ' );
        // The hint text is quoted so that any blanks or commas in it do not break the hint list.
        toQuotedString( sqlNode.text, textBuffer );
    }

    /**
     * Converts a DB2/AS400-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintDb4ToText(HintDb4 sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_DB4 );
        textBuffer.append( ' ' );
        toQuotedString( sqlNode.text, textBuffer );
    }

    /**
     * Converts a DB2/UDB-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintDb6ToText(HintDb6 sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_DB6 );
        textBuffer.append( ' ' );
        toQuotedString( sqlNode.text, textBuffer );
    }

    /**
     * Converts a Microsoft SQL Server-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintMssToText(HintMss sqlNode, StringBuilder textBuffer) {
        // Writes the MSS hint with its prefix intact inside quotes, unlike MssSqlTextExpert, which
        // splits it by prefix.
        textBuffer.append( HINT_MSS );
        textBuffer.append( ' ' );
        toQuotedString( sqlNode.text, textBuffer );
    }

    /**
     * Converts an Oracle-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintOracleToText(HintOracle sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_ORACLE );
        textBuffer.append( ' ' );
        toQuotedString( sqlNode.text, textBuffer );
    }

    /**
     * Converts a SAP DB-specific hint and adds it to the textual representation.
     *
     * @param sqlNode the hint to convert
     * @param textBuffer the buffer in which to build the textual representation
     */
    @Override
    public void hintSapdbToText(HintSapdb sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_SAPDB );
        textBuffer.append( ' ' );
        toQuotedString( sqlNode.text, textBuffer );
    }

    // SAP hints are written unquoted
    @Override
    public void hintSapToText(HintSap sqlNode, StringBuilder textBuffer) {
        textBuffer.append( HINT_SAP );
        textBuffer.append( ' ' );
        textBuffer.append( sqlNode.text );
    }

}
