/*
 * Renders SQL tree nodes as DB2 text, overriding the base renderer for SELECT FOR UPDATE, casts
 * and a set of scalar functions. Each scalar-function method sets two instance fields before
 * rendering its operands: castHostVariables and scalarFunction. The operands' own toSqlTxt calls
 * come back into castExpressionToText, which reads those fields. That method wraps a host variable
 * in CAST (... AS type) only while the flag is set, and typeToString picks the DB2 type name.
 * Because this state lives on the instance, one expert must render one statement at a time.
 */
package com.sap.sql.tree;

import java.sql.Types;

public class Db2SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

  /**
   * True only while a scalar function's operands are being rendered; castExpressionToText wraps
   * host variables in an explicit CAST only then, and every setter clears it again in a finally
   * block.
   */
  private boolean castHostVariables = false;
  /**
   * Code of the scalar function whose operand is being rendered, starting at -1 for none;
   * typeToString reads it to refuse a cast for a trim character.
   */
  private int scalarFunction = -1;

  /**
   * Of these codes, typeToString tests only STRIP_CHARACTER; the others are written into
   * scalarFunction so that a code left behind by an earlier trim character is overwritten before
   * the next operand is rendered.
   */
  private static final int ABS = 0, MOD = 1, SQRT = 2, LENGTH = 3, CONCAT = 3,
      LOCATE = 5, SUBSTR = 6, FOLD = 7, STRIP_EXPRESSION = 8,
      STRIP_CHARACTER = 9;

  public Db2SqlTextExpert() {
    super();
  }

  /**
   * Appends the DB2 lock clause after the base text, giving e.g. "<base select for update> WITH RS
   * USE AND KEEP EXCLUSIVE LOCKS".
   */
  public void selectForUpdateToText(SelectForUpdateStatement sqlNode,
      StringBuilder textBuffer) {
    super.selectForUpdateToText(sqlNode, textBuffer);
    textBuffer.append(" WITH RS USE AND KEEP EXCLUSIVE LOCKS");
  }

  /**
   * Emits ABS(<operand>) with host-variable casting enabled only for the operand; the finally
   * block clears the flag even when rendering throws, and a null operand fails before anything is
   * appended.
   */
  public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = ABS;
    ValueExpression number = sqlNode.getOperand();
    if (number != null) {
      textBuffer.append("ABS(");
      try {
        castHostVariables = true;
        number.toSqlTxt(this, textBuffer);
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
      textBuffer.append(")");
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent absolute value expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Either emits the casted expression bare or, inside a scalar function, as CAST (<host variable>
   * AS <DB2 type>); e.g. a VARCHAR host variable inside LENGTH becomes LENGTH(CAST (<host
   * variable> AS VARGRAPHIC(4000) CCSID UNICODE)).
   */
  public void castExpressionToText(CastExpression sqlNode,
      StringBuilder textBuffer) {
    ValueExpression castedExpression = sqlNode.getCastedExpression();
    boolean doCast = false;
    int castType = 0;

    // Only a host variable is cast, and only while castHostVariables is set; other expressions,
    // and host variables outside a scalar function, pass through unchanged with castType left at
    // 0.
    if (castHostVariables && castedExpression instanceof HostVariable) {
      doCast = true;
      castType = sqlNode.getCastType();
    }

    // A null casted expression appends nothing at all.
    if (castedExpression != null) {
      if (doCast) textBuffer.append("CAST (");
      castedExpression.toSqlTxt(this, textBuffer);
      if (doCast) {
        // typeToString runs after the operand text is already in the buffer, so when it throws the
        // buffer holds a partial "CAST (" fragment.
        textBuffer.append(" AS ").append(typeToString(castType)).append(")");
      }
    }
  }

  /**
   * Only exactly two operands are accepted, rendered as CONCAT(a, b); null or any other count
   * throws before any text is appended.
   */
  public void concatenationExpressionToText(ConcatenationExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = CONCAT;
    ValueExpression[] operands = sqlNode.getOperands();
    if (operands != null && operands.length == 2) {
      try {
        castHostVariables = true;
        textBuffer.append("CONCAT(");
        operands[0].toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        // A nested scalar function in the first operand clears castHostVariables in its finally
        // block and may change scalarFunction, so both are set again before the second operand is
        // rendered.
        castHostVariables = true;
        scalarFunction = CONCAT;
        operands[1].toSqlTxt(this, textBuffer);
        textBuffer.append(")");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent concatenation expression as string "
              + "with other than 2 arguments."
      );
    }
  }

  /**
   * Emits the operator name taken from FoldExpression.FOLD_OPERATOR at index operator, followed by
   * the argument in parentheses, with host-variable casting enabled for the argument.
   */
  public void foldExpressionToText(FoldExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = FOLD;
    int operator = sqlNode.getOperator();
    ValueExpression argument = sqlNode.getArgument();
    String operatorString = FoldExpression.FOLD_OPERATOR[operator];
    // The operator name and "(" are appended before the null check, so a missing argument leaves
    // e.g. "<operator>(" in the buffer when the exception is thrown.
    textBuffer.append(operatorString).append("(");
    if (argument != null) {
      try {
        castHostVariables = true;
        argument.toSqlTxt(this, textBuffer);
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent fold expression without argument."
      );
    }
    textBuffer.append(")");
  }

  /**
   * Emits LENGTH(<operand>) with the operand's host variables cast; a null operand throws before
   * anything is appended.
   */
  public void lengthExpressionToText(LengthExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = LENGTH;
    ValueExpression string = sqlNode.getOperand();
    if (string != null) {
      try {
        castHostVariables = true;
        textBuffer.append("LENGTH(");
        string.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent length expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Emits MOD( dividend, divisor); both operands must be present, and each is rendered with
   * casting enabled.
   */
  public void modulusExpressionToText(ModulusExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = MOD;
    ValueExpression dividend = sqlNode.getFirstOperand();
    ValueExpression divisor = sqlNode.getSecondOperand();
    if (dividend != null && divisor != null) {
      try {
        castHostVariables = true;
        textBuffer.append("MOD( ");
        dividend.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        // Restores the flag and code that a nested function inside the dividend may have changed.
        castHostVariables = true;
        scalarFunction = MOD;
        divisor.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent modulus expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Emits LOCATE(contained, container) or, when a start operand exists, LOCATE(contained,
   * container, INT(start) ); the first two operands are required and the third is optional.
   */
  public void positionExpressionToText(PositionExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = LOCATE;
    ValueExpression containedString = sqlNode.getFirstOperand();
    ValueExpression containerString = sqlNode.getSecondOperand();
    ValueExpression start = sqlNode.getThirdOperand();
    if (containedString != null && containerString != null) {
      try {
        castHostVariables = true;
        textBuffer.append("LOCATE(");
        containedString.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        castHostVariables = true;
        scalarFunction = LOCATE;
        containerString.toSqlTxt(this, textBuffer);
        if (start != null) {
          // The start position is wrapped in INT(...) so that it reaches LOCATE as an integer.
          textBuffer.append(", INT(");
          castHostVariables = true;
          scalarFunction = LOCATE;
          start.toSqlTxt(this, textBuffer);
          textBuffer.append(") ");
        }
        textBuffer.append(")");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent position expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Emits SQRT(<operand>) with the operand's host variables cast; a null operand throws.
   */
  public void squareRootExpressionToText(SquareRootExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = SQRT;
    ValueExpression number = sqlNode.getOperand();
    if (number != null) {
      try {
        castHostVariables = true;
        textBuffer.append("SQRT(");
        number.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent square root expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Emits SUBSTR(string, INT(start), INT(length) ); all three operands are required, and start and
   * length are each wrapped in INT(...).
   */
  public void substringExpressionToText(SubstringExpression sqlNode,
      StringBuilder textBuffer) {
    scalarFunction = SUBSTR;
    ValueExpression string = sqlNode.getFirstOperand();
    ValueExpression start = sqlNode.getSecondOperand();
    ValueExpression length = sqlNode.getThirdOperand();
    if (string != null && start != null && length != null) {
      try {
        castHostVariables = true;
        textBuffer.append("SUBSTR(");
        string.toSqlTxt(this, textBuffer);
        textBuffer.append(", INT(");
        castHostVariables = true;
        scalarFunction = SUBSTR;
        start.toSqlTxt(this, textBuffer);
        textBuffer.append("), INT(");
        castHostVariables = true;
        scalarFunction = SUBSTR;
        length.toSqlTxt(this, textBuffer);
        textBuffer.append(") )");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent substring expression as string "
              + "(too few arguments)."
      );
    }
  }

  /**
   * Emits STRIP( source, SPEC) or STRIP( source, SPEC, char), where SPEC is the TRIM_SPECIFICATION
   * entry for the node's specification index.
   */
  public void trimExpressionToText(TrimExpression sqlNode,
      StringBuilder textBuffer) {
    int trimSpecification = sqlNode.getTrimSpecification();
    ValueExpression trimCharacter = sqlNode.getTrimCharacter();
    ValueExpression trimSource = sqlNode.getTrimSource();

    String trimSpecificationTxt = TrimExpression.TRIM_SPECIFICATION[trimSpecification];
    // "STRIP( " is appended before the source null check, so a missing source leaves that fragment
    // in the buffer when the exception is thrown.
    textBuffer.append("STRIP( ");
    if (trimSource != null) {
      try {
        castHostVariables = true;
        scalarFunction = STRIP_EXPRESSION;
        trimSource.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    } else {
      throw new StringRepresentationFailureException(
          "Cannot represent trim expression without trim source."
      );
    }
    textBuffer.append(trimSpecificationTxt);
    if (trimCharacter != null) {
      try {
        castHostVariables = true;
        // With STRIP_CHARACTER set, a host-variable trim character reaches typeToString and fails,
        // so it cannot be rendered under a cast; any other expression is written as is.
        scalarFunction = STRIP_CHARACTER;
        textBuffer.append(", ");
        trimCharacter.toSqlTxt(this, textBuffer);
      } catch (StringRepresentationFailureException e) {
        throw e;
      } finally {
        castHostVariables = false;
      }
    }
    textBuffer.append(")");

  }

  /**
   * Maps a java.sql.Types code to the DB2 target type of a host-variable cast, e.g. BIGINT gives
   * DECIMAL(19,0) and CHAR gives VARGRAPHIC(4000) CCSID UNICODE.
   */
  private String typeToString(int castType) {
    // Host variables used as a trim character are refused before the type is examined; the flag is
    // cleared first, before the exception leaves the method.
    if (scalarFunction == STRIP_CHARACTER) {
      castHostVariables = false;
      throw new StringRepresentationFailureException(
          "Cannot cast expression for trim character."
      );
    }
    switch (castType) {
      case Types.BIT:
        return "SMALLINT";
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BINARY:
        return "VARCHAR(8000) FOR BIT DATA";
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
      case Types.CHAR:
        return "VARGRAPHIC(4000) CCSID UNICODE";
      case Types.NUMERIC:
      case Types.DECIMAL:
        return "DECIMAL(31,10)";
      case Types.TINYINT:
      case Types.SMALLINT:
        return "SMALLINT";
      case Types.BIGINT:
        return "DECIMAL(19,0)";
      case Types.INTEGER:
        return "INTEGER";
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return "DOUBLE";
      case Types.DATE:
        return "DATE";
      case Types.TIME:
        return "TIME";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      case Types.BLOB:
        return "BLOB";
      case Types.CLOB:
        return "DBCLOB CCSID UNICODE";
      // Any other code, such as Types.ARRAY, throws with the numeric JDBC type in the message.
      default:
        castHostVariables = false;
        throw new StringRepresentationFailureException(
            "Cannot cast expression as string for JDBC type " + castType
        );
    }
  }
}
