/*
 * Renders SQL tree nodes as text for the DB6 dialect by overriding single callbacks of
 * AbstractSqlTextExpert: keywords for current date, time and timestamp, MOD, LOCATE, SUBSTR and
 * LTRIM/RTRIM forms, a lock clause after SELECT FOR UPDATE, and a trailing optimizer-guideline
 * comment. Nodes call back into this expert through toSqlTxt, and the expert renders child nodes
 * by passing itself, so its fields are shared across one rendering. The castHostVariables flag is
 * raised while certain function arguments are rendered and is read by castExpressionToText. myHint
 * is captured by hintArrayToText and emitted later by endOfSQLStatement, so those calls must come
 * in that order.
 */
package com.sap.sql.tree;

import java.sql.Types;

public class Db6SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert
{
  /**
   * Read only by castExpressionToText; the function renderers set it true around their arguments
   * and set it back to false afterwards, mostly in finally blocks.
   */
  private boolean	castHostVariables	= false;

  /**
   * Optimizer guideline hint chosen by hintArrayToText; null means none is pending, and it is
   * written only when endOfSQLStatement runs.
   */
  private Hint	          myHint	        = null;

  public void selectForUpdateToText(SelectForUpdateStatement sqlNode, StringBuilder textBuffer)
  {
    super.selectForUpdateToText(sqlNode,textBuffer);
    // The lock clause follows whatever the base class wrote, so it ends the SELECT FOR UPDATE
    // text.
    textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
  }

  public void currentDateValueFunctionToText(CurrentDateValueFunction sqlNode, StringBuilder textBuffer)
  {
    textBuffer.append("CURRENT DATE");
  }

  public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer)
  {
    int timePrecision = sqlNode.getTimePrecision();
    textBuffer.append("CURRENT TIME");
    // Only precision 0 is accepted; the keyword is already in the buffer when the exception is
    // thrown.
    if (timePrecision != 0)
      throw new StringRepresentationFailureException("Time precision other than default are not supported.");
  }

  public void castExpressionToText(CastExpression sqlNode, StringBuilder textBuffer)
  {
    ValueExpression	castedExpression	= sqlNode.getCastedExpression();
    // A null operand writes nothing at all.
    if (castedExpression != null)
    {
      boolean             doCast                  = false;
      int			castType  		= sqlNode.getCastType();

      // only host variables inside functions that need typed arguments get an explicit cast
      if (castHostVariables && castedExpression instanceof HostVariable)
	doCast = true;

      // Example: with the flag set, a cast of a host variable to Types.CHAR becomes CAST (? AS
      // VARCHAR(16383)); without the flag, or for any other operand, only the operand text is
      // written and castType is ignored, so an unsupported type only fails when a cast is actually
      // written.
      if (doCast)
	textBuffer.append("CAST (");
      castedExpression.toSqlTxt(this,textBuffer);
      if (doCast)
      {
	textBuffer.append(" AS ");
	textBuffer.append(typeToString(castType));
	textBuffer.append(")");
      }
    }
  }

  public void currentTimestampValueFunctionToText(CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer)
  {
    int timestampPrecision = sqlNode.getTimestampPrecision();
    textBuffer.append("CURRENT TIMESTAMP");
    // Only precision 6 is accepted; as with CURRENT TIME, the keyword is written before the check.
    if (timestampPrecision != 6)
      throw new StringRepresentationFailureException("Time precision other than default are not supported.");
  }


  public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode, StringBuilder textBuffer)
  {
    try
    {
      // Raising the flag before delegating makes a cast host variable inside the argument come out
      // as an explicit CAST; finally lowers it again even when rendering throws.
      castHostVariables = true;
      super.absoluteValueExpressionToText(sqlNode,textBuffer);
    }
    catch (StringRepresentationFailureException ex)
    {
      throw ex;
    }
    finally
    {
      castHostVariables = false;
    }
  }

  public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer)
  {
    try
    {
      // Same flag bracketing as absoluteValueExpressionToText, so cast host variables in the
      // argument get an explicit type.
      castHostVariables = true;
      super.foldExpressionToText(sqlNode,textBuffer);
    }
    catch (StringRepresentationFailureException ex)
    {
      throw ex;
    }
    finally
    {
      castHostVariables = false;
    }
  }

  public void squareRootExpressionToText(SquareRootExpression sqlNode, StringBuilder textBuffer)
  {
    try
    {
      // Same flag bracketing as the other single-argument functions.
      castHostVariables = true;
      super.squareRootExpressionToText(sqlNode,textBuffer);
    }
    catch (StringRepresentationFailureException ex)
    {
      throw ex;
    }
    finally
    {
      castHostVariables = false;
    }
  }

  public void lengthExpressionToText(LengthExpression sqlNode, StringBuilder textBuffer)
  {
    try
    {
      // Same flag bracketing as the other single-argument functions.
      castHostVariables = true;
      super.lengthExpressionToText(sqlNode,textBuffer);
    }
    catch (StringRepresentationFailureException ex)
    {
      throw ex;
    }
    finally
    {
      castHostVariables = false;
    }
  }

  public void modulusExpressionToText(ModulusExpression sqlNode, StringBuilder textBuffer)
  {
    ValueExpression	dividend        = sqlNode.getFirstOperand();
    ValueExpression	divisor         = sqlNode.getSecondOperand();

    if (dividend != null && divisor != null)
    {
      // Only the dividend is rendered with the flag raised; the divisor is wrapped in a literal
      // cast instead, so operands a and b give MOD( a ,  CAST( b AS INT ) ).
      castHostVariables = true;
      textBuffer.append("MOD( ");
      dividend.toSqlTxt(this,textBuffer);
      textBuffer.append(" , ");
      castHostVariables = false;
      textBuffer.append(" CAST( ");
      divisor .toSqlTxt(this,textBuffer);
      textBuffer.append(" AS INT ) )");
    }
    else
      throw new StringRepresentationFailureException("Cannot represent modulus expression as string (too few arguments).");
  }

  public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer)
  {
    ValueExpression	containedString = sqlNode.getFirstOperand();
    ValueExpression	containerString = sqlNode.getSecondOperand();
    ValueExpression	start           = sqlNode.getThirdOperand();

    if (containedString != null && containerString != null)
    {
      // Only the searched-for string is rendered with the flag raised; the container is written
      // plain and an optional start is cast to INT, e.g. LOCATE(a, b, CAST( s AS INT ) ), or
      // LOCATE(a, b) without a start.
      castHostVariables = true;
      textBuffer.append("LOCATE(");
      containedString.toSqlTxt(this,textBuffer);
      textBuffer.append(", ");
      castHostVariables = false;
      containerString.toSqlTxt(this,textBuffer);
      if (start != null)
      {
	textBuffer.append(", CAST( ");
	start.toSqlTxt(this,textBuffer);
	textBuffer.append(" AS INT ) ");
      }
      textBuffer.append(")");
    }
    else
      throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
  }


  public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer)
  {
    ValueExpression	string  = sqlNode.getFirstOperand();
    ValueExpression	start   = sqlNode.getSecondOperand();
    ValueExpression	length  = sqlNode.getThirdOperand();

    // All three operands are required; start and length are always wrapped in CAST( ... AS INT ),
    // and the host-variable flag is not raised here.
    if (string != null && start != null && length != null)
    {
      textBuffer.append("SUBSTR(");
      string.toSqlTxt(this,textBuffer);
      textBuffer.append(", CAST( ");
      start.toSqlTxt(this,textBuffer);
      textBuffer.append(" AS INT ), CAST( ");
      length.toSqlTxt(this,textBuffer);
      textBuffer.append(" AS INT ) )");
    }
    else
      throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
  }

  public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer)
  {
    int			trimSpecification	= sqlNode.getTrimSpecification();
    ValueExpression	trimCharacter          = sqlNode.getTrimCharacter();
    ValueExpression	trimSource             = sqlNode.getTrimSource();

    // Only the default trim character can be expressed, so an explicit one is rejected before
    // anything is written.
    if (trimCharacter != null)
      throw new StringRepresentationFailureException("Trim character specifications are not supported.");

    if (trimSource == null)
      throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");

    try
    {
      castHostVariables = true;
      // BOTH nests the two one-sided functions, e.g. LTRIM( RTRIM(x) ); an unknown specification
      // clears the flag and throws.
      switch (trimSpecification)
      {
	case TrimExpression.BOTH:
	  textBuffer.append("LTRIM( RTRIM(");
	  trimSource.toSqlTxt(this,textBuffer);
	  textBuffer.append(") )");
	  break;
	case TrimExpression.LEADING:
	  textBuffer.append("LTRIM(");
	  trimSource.toSqlTxt(this,textBuffer);
	  textBuffer.append(")");
	  break;
	case TrimExpression.TRAILING:
	  textBuffer.append("RTRIM(");
	  trimSource.toSqlTxt(this,textBuffer);
	  textBuffer.append(")");
	  break;
	default:
    	  castHostVariables = false;
	  throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");
      }
    }
    catch (StringRepresentationFailureException ex)
    {
      throw ex;
    }
    finally
    {
      castHostVariables = false;
    }
  }

  public void integerLiteralToText(IntegerLiteral sqlNode, StringBuilder textBuffer)
  {
    // Appends a decimal point to the value's string form, so a value of 42 is written as the text
    // 42 followed by a period.
    textBuffer.append(sqlNode.getValue().toString() + ".");
  }

  // remembers the first DB6 optimizer guideline hint; it is written at the end of the statement
  public void hintArrayToText(Hint[] hintList, StringBuilder textBuffer)
  {
    // Only the first qualifying hint is kept, and only while no hint is stored yet; nothing is
    // written to the buffer here and other hint kinds are skipped. Nothing in this class sets
    // myHint back to null.
    if (hintList != null && myHint == null)
    {
      for (int i=0; i<hintList.length;i++)
	if (hintList[i] instanceof HintDb6 && hintList[i].text.startsWith("<") && hintList[i].text.endsWith(">"))
	{
	  myHint = hintList[i];
	  return;
	}
    }
  }

  public void hintDb6ToText(HintDb6 sqlNode, StringBuilder textBuffer)
  {
    textBuffer.append(" /* <OPTGUIDELINES>");
    textBuffer.append(sqlNode.text);
    textBuffer.append("</OPTGUIDELINES> */");
  }

  public void endOfSQLStatement(SQLStatement sqlNode, StringBuilder textBuffer)
  {
    // A space separates the hint comment from the statement text; with no stored hint nothing is
    // appended.
    if (myHint != null)
    {
      textBuffer.append(' ');
      myHint.toSqlTxt(this,textBuffer);
    }
  }

  private String typeToString(int castType)
  {
    // Maps a java.sql.Types code to the target type used by castExpressionToText: all character
    // types share VARCHAR(16383), binary types its FOR BIT DATA form, DECIMAL carries no precision
    // or scale, and any unlisted code throws.
    switch (castType)
    {
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
      case Types.CHAR:
	return "VARCHAR(16383)";
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BINARY:
	return "VARCHAR(16383) FOR BIT DATA";
      case Types.BIT:
      case Types.TINYINT:
      case Types.SMALLINT:
	return "SMALLINT";
      case Types.INTEGER:
	return "INTEGER";
      case Types.BIGINT:
	return "BIGINT";
      case Types.DECIMAL:
      case Types.NUMERIC:
	return "DECIMAL";
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
	return "DOUBLE";
      case Types.TIME:
	return "TIME";
      case Types.TIMESTAMP:
	return "TIMESTAMP";
      case Types.DATE:
	return "DATE";
      case Types.CLOB:
	return "CLOB";
      case Types.BLOB:
	return "BLOB";
      default:
	throw new StringRepresentationFailureException(
	  "Cannot cast expression as string for JDBC type " + castType
	);
    }
  }
}
