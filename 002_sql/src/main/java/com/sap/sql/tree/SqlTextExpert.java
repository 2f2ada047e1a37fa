package com.sap.sql.tree;

/**
 * This interface is used by the toSqlTxt() functions of the SQL tree
 * nodes. 
 */
public interface SqlTextExpert {

  /**
   * Converts parameter <code>identifier</code> into a delimited SQL
   * identifier and appends it to <code>strBuf</code>.
   *
   * @param identifier Identifier to be handled 
   * @param strBuf Translation of <code>identifier</code> is appended
   * <code>strBuf</code>
   */
  void toDelimitedIdentifier(String identifier, StringBuilder strBuf);

  /**
   * Converts parameter <code>tableName</code> and
   * <code>columnName</code> into a qualified SQL name and appends it
   * to <code>strBuf</code>.
   *
   * @param tableName Table name to be handled 
   * @param columnName Column name to be handled 
   * @param strBuf Translation of <code>tableName</code> and
   * <code>columnName</code> is appended to <code>strBuf</code>
   */
  void toQualifiedName(String tableName, String columnName, 
      StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of DB2 hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintDb2ToText(HintDb2 hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of DB4 hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintDb4ToText(HintDb4 hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of DB6 hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintDb6ToText(HintDb6 hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of MSS hints and appends it to <code>strBuf</code>.
   *
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintMssToText(HintMss hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of Oracle hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintOracleToText(HintOracle hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of SAP hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintSapToText(HintSap hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hint</code> into the SQL text
   * representation of SAPDB hints and appends it to <code>strBuf</code>.
   * 
   * @param hint    Hint to be handled
   * @param strBuf  Text representation of <code>hint</code> is
   *                appended to <code>strBuf</code>
   */
  void hintSapdbToText(HintSapdb hint, StringBuilder strBuf);

  /**
   * Converts parameter <code>hints</code> into the SQL text
   * representation of valid hints and appends it to <code>strBuf</code>.
   * 
   * @param hints   Hints to be handled
   * @param strBuf  Text representation of <code>hints</code> is
   *                appended to <code>strBuf</code>
   */
  void hintArrayToText(Hint[] hints, StringBuilder strBuf);

  /**
   * Converts parameter <code>constant</code> into a SQL text
   * representation and appends it to <code>strBuf</code>.
   *
   * @param constant Constant to be handled
   * @param strBuf Translation of <code>constant</code> is appended to
   * <code>strBuf</code> 
   * @see IntegerLiteral
   */

  void integerLiteralToText(IntegerLiteral constant, 
                            StringBuilder strBuf);

  /**
   * Converts parameter <code>pattern</code> into a SQL text
   * representation and appends it to <code>strBuf</code>.
   *
   * @param pattern Constant to be handled
   * @param strBuf Translation of <code>pattern</code> is appended to
   * <code>strBuf</code> 
   * @see LikePatternLiteral
   */

  void likePatternLiteralToText(LikePatternLiteral pattern, 
                                StringBuilder strBuf);

  /**
   * Converts <code>query</code> into a SQL string optimized for use
   * in a sub query.
   * 
   * @param query  A query to be handled, must not be <i>null</i>
   * @param strBuf Text representation of <code>query</code> is
   *               appended to <code>strBuf</code>
   * @see Query
   */

  void toSubquery(Query query, StringBuilder strBuf);

  /**
   * Converts the like pattern <code>pattern</code> into an equivalent
   * form suitable for the data base system to be used.
   * 
   * @param pattern pattern to be processed
   */
  String convertLikePattern(String pattern);

  /**
   * Converts the string literal <code>constant</code> into a
   * database-specific SQL string.
   * 
   * @param constant Constant to be handled
   * @param strBuf Text representation of <code>constant</code> is
   *               appended to <code>strBuf</code> 
   * @see StringLiteral
   */

  void stringLiteralToText(StringLiteral constant, 
                           StringBuilder strBuf);

  /**
   * Converts the sublist identifier <code>sublist</code> into
   * a database-specific SQL string.
   * 
   * @param sublist Sublist to be handled
   * @param strBuf  Text representation of <code>sublist</code> is 
   *               appended to <code>strBuf</code> 
   */

  void selectSublistToText(SelectSublist sublist, 
                           StringBuilder strBuf);

  /**
   * Converts a <code>AbsoluteValueExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see AbsoluteValueExpression
   */

  void absoluteValueExpressionToText(AbsoluteValueExpression exp, 
                                     StringBuilder strBuf);

  /**
   * Converts a <code>CastExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see CastExpression
   */

  void castExpressionToText(CastExpression exp, StringBuilder strBuf);

  /**
   * Converts a <code>ConcatenationExpression</code> into a SQL string
   * compatible with the connected database system.
   * 
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see ConcatenationExpression
   */

  void concatenationExpressionToText(ConcatenationExpression exp, 
                                     StringBuilder strBuf);

  /**
   * Converts a <code>CurrentDateValueFunction</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see CurrentDateValueFunction
   */

  void currentDateValueFunctionToText(CurrentDateValueFunction exp,
                                      StringBuilder strBuf);

  /**
   * Converts a <code>CurrentTimeValueFunction</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see CurrentTimeValueFunction
   */

  void currentTimeValueFunctionToText(CurrentTimeValueFunction exp,
                                      StringBuilder strBuf);

  /**
   * Converts a <code>CurrentTimestampValueFunction</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see CurrentTimestampValueFunction
   */

  void currentTimestampValueFunctionToText(
                             CurrentTimestampValueFunction exp,
                             StringBuilder strBuf);

  /**
   * Converts a <code>FoldExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see FoldExpression
   */

  void foldExpressionToText(FoldExpression exp, StringBuilder strBuf);

  /**
   * Converts a <code>LengthExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see LengthExpression
   */

  void lengthExpressionToText(LengthExpression exp, StringBuilder strBuf);

  /**
   * Converts a <code>ModulusExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see ModulusExpression
   */

  void modulusExpressionToText(ModulusExpression exp, StringBuilder strBuf);

  /**
   * Converts a <code>PositionExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see PositionExpression
   */

  void positionExpressionToText(PositionExpression exp, StringBuilder strBuf);

  /**
   * Converts a <code>SquareRootExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see SquareRootExpression
   */

  void squareRootExpressionToText(SquareRootExpression exp, 
                                  StringBuilder strBuf);

  /**
   * Converts a <code>SubstringExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see SubstringExpression
   */

  void substringExpressionToText(SubstringExpression exp, 
                                 StringBuilder strBuf);

  /**
   * Converts a <code>TrimExpression</code> into a SQL string
   * compatible with the connected database system.
   *
   * @param exp    Value to be handled
   * @param strBuf Text representation of <code>exp</code> is appended
   *               to <code>strBuf</code> 
   * @see TrimExpression
   */

  void trimExpressionToText(TrimExpression exp, StringBuilder strBuf);

  /** 
   * Processes the database specific detail of the translation of the
   * <code>SelectForUpdateStatement</code> <code>statement</code> to
   * SQL.
   * 
   * @param statement Statement to process
   * @param strBuf    Statement string
   */

  void selectForUpdateToText(SelectForUpdateStatement statement,
                             StringBuilder strBuf);

  /**
   * Converts parameter <code>tableReference</code> into a SQL string
   * compatible with the connected database system. 
   *
   * @param tableReference Reference to be handled
   * @param strBuf Text representation of <code>tableReference</code> is 
   *               appended to <code>strBuf</code> 
   * @see TableReference
   */

  void tableReferenceToText(TableReference tableReference, 
                            StringBuilder strBuf);

  /**
   * Called after the statement has been generated in text form using
   * <code>toSqlTxt()</code>. Whatever string is appended to
   * <code>strBuf</code> will be appended to the statement.
   *
   * @param stmt SQLStatement that was translated into a String
   * @param strBuf String that is going to be appended after
   * <code>strbuf</code>.
   */
  void endOfSQLStatement(SQLStatement stmt, StringBuilder strBuf);

  /**
   * Converts parameter into a SQL string
   * compatible with the connected database system. 
   *
   * @param statement The create view statement 
   * @param strBuf Text representation of <code>create  view</code> is 
   *               appended to <code>strBuf</code> 
   * @see CreateViewStatement
   */
  public void createViewStatementToText(CreateViewStatement statement, StringBuilder strBuf);
}
