/*
 * Renders SQL tree nodes as DB4 text, with three kinds of override. String literals inside CREATE
 * VIEW become UX'...' hex literals. SELECT FOR UPDATE gets a WITH isolation clause. Host variables
 * are cast inside scalar functions. Each scalar-function override increments castLevel around the
 * base rendering and decrements it in finally. castExpressionToText emits an explicit CAST for a
 * host variable only while castLevel is above zero. isCreateViewStmt, castLevel and withIsoClause
 * are instance state, so nested calls depend on the order in which these methods run.
 */
package com.sap.sql.tree;

import java.sql.Types;

public class Db4SqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

  /**
   * True only while createViewStatementToText is rendering through the base class; it makes
   * stringLiteralToText emit hex literals.
   */
  private boolean isCreateViewStmt = false;
  /**
   * Nesting depth of the scalar functions currently being rendered; each wrapper checks on exit
   * that its increment and decrement balanced.
   */
  private int castLevel = 0;

  /**
   * Kinds of isolation clause stored in withIsoClause[0]; only a value other than ISO_NOT_EXISTING
   * makes withIsoToText write a clause.
   */
  private final static int ISO_NOT_EXISTING = 0,
      ISO_SELECT_FOR_UPDATE = 1;
  /**
   * Isolation keywords indexed by withIsoClause[1]; selectForUpdateToText selects index 4, which
   * is "RS".
   */
  private final static String[] iso = {
      "NC", "UR", "CS",
      "CS KEEP LOCKS", "RS", "RR"
  };
  // { kind of isolation clause, index into iso }
  private int[] withIsoClause = {ISO_NOT_EXISTING, ISO_SELECT_FOR_UPDATE};

  /**
   * Creates a new Db4SqlTextExpert object.
   */
  public Db4SqlTextExpert() {
    super();
  }

  /**
   * Inside a view definition a literal is written as " UX'" plus four hex digits per char plus
   * "'"; everywhere else the base rendering is used.
   */
  public void stringLiteralToText(StringLiteral sqlNode,
      StringBuilder textBuffer) {
    if (isCreateViewStmt) {
      textBuffer.append(" UX'");
      stringToHexText(sqlNode.getValue(), textBuffer);
      textBuffer.append("'");
    } else {
      super.stringLiteralToText(sqlNode, textBuffer);
    }
  }

  public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode,
      StringBuilder textBuffer) {
    textBuffer.append("CURRENT_TIME");
  }

  public void currentTimestampValueFunctionToText(
      CurrentTimestampValueFunction sqlNode, StringBuilder textBuffer) {
    textBuffer.append("CURRENT_TIMESTAMP");

  }

  /**
   * The flag is raised only for the duration of the base rendering, so only literals nested in
   * this view statement are hex-encoded.
   */
  public void createViewStatementToText(CreateViewStatement sqlNode,
      StringBuilder textBuffer) {
    isCreateViewStmt = true;
    super.createViewStatementToText(sqlNode, textBuffer);
    isCreateViewStmt = false;
  }

  /**
   * The first call upgrades the clause from none to SELECT FOR UPDATE with isolation index 4, and
   * the clause stays set on this instance; the base text is then followed by " WITH RS".
   */
  public void selectForUpdateToText(SelectForUpdateStatement sqlNode,
      StringBuilder textBuffer) {
    if (withIsoClause[0] < ISO_SELECT_FOR_UPDATE) {
      withIsoClause[0] = ISO_SELECT_FOR_UPDATE;
      withIsoClause[1] = 4;
    }
    super.selectForUpdateToText(sqlNode, textBuffer);
    withIsoToText(textBuffer);
  }

  public void castExpressionToText(CastExpression sqlNode,
      StringBuilder textBuffer) {
    ValueExpression castedExpression = sqlNode.getCastedExpression();
    // host variables inside scalar functions (castLevel > 0) get an explicit cast
    if (castLevel > 0 && castedExpression != null && castedExpression instanceof HostVariable) {
      // Produces " CAST(<base cast text> AS <type>)"; e.g. a VARCHAR host variable gives "
      // CAST(<base text> AS VARGRAPHIC(1000) CCSID 13488)".
      textBuffer.append(" CAST(");
      super.castExpressionToText(sqlNode, textBuffer);
      textBuffer.append(" AS");
      int type = sqlNode.getCastType();
      switch (type) {
        case Types.LONGVARCHAR:
          textBuffer.append(" VARGRAPHIC(1333) CCSID 13488");
          break;
        case Types.CHAR:
        case Types.VARCHAR:
          textBuffer.append(" VARGRAPHIC(1000) CCSID 13488");
          break;
        case Types.BINARY:
        case Types.VARBINARY:
          textBuffer.append(" VARCHAR FOR BIT DATA(255)");
          break;
        case Types.LONGVARBINARY:
          textBuffer.append(" VARCHAR FOR BIT DATA(2000)");
          break;
        case Types.SMALLINT:
          textBuffer.append(" SMALLINT");
          break;
        case Types.INTEGER:
          textBuffer.append(" INTEGER");
          break;
        case Types.BIGINT:
          textBuffer.append(" BIGINT");
          break;
        // DECIMAL is rejected because the node gives no precision or scale; by this point " CAST("
        // and the operand are already in the buffer.
        case Types.DECIMAL:
          throw new StringRepresentationFailureException(
              "DB4 CAST error: JDBC type DECIMAL cannot be supported "
                  + "as a host variable in this context due to missing length "
                  + "and decimal information."
          );
        case Types.REAL:
          textBuffer.append(" REAL");
          break;
        case Types.DOUBLE:
          textBuffer.append(" DOUBLE");
          break;
        case Types.DATE:
          textBuffer.append(" DATE");
          break;
        case Types.TIME:
          textBuffer.append(" TIME");
          break;
        case Types.TIMESTAMP:
          textBuffer.append(" TIMESTAMP");
          break;
        case Types.CLOB:
          textBuffer.append(" DBCLOB(1073741823) CCSID 13488");
          break;
        case Types.BLOB:
          textBuffer.append(" BLOB(2147483647)");
          break;
        // Codes not listed, such as NUMERIC, FLOAT or TINYINT, throw with the numeric code.
        default:
          throw new StringRepresentationFailureException(
              "DB4 CAST error: JDBC type " + type + " is not supported in this context."
          );
      }
      textBuffer.append(")");
    } else {
      super.castExpressionToText(sqlNode, textBuffer);
    }

  }

  /**
   * Raises castLevel while the base renders ABS, so host-variable operands get an explicit CAST;
   * the finally restores the level on every path.
   */
  public void absoluteValueExpressionToText(AbsoluteValueExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.absoluteValueExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      // A mismatch means some nested call left castLevel changed; the exception thrown here
      // replaces any exception already leaving the try block.
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing as for ABS, around the base concatenation rendering.
   */
  public void concatenationExpressionToText(ConcatenationExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.concatenationExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base fold rendering.
   */
  public void foldExpressionToText(FoldExpression sqlNode, StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.foldExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base LENGTH rendering.
   */
  public void lengthExpressionToText(LengthExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.lengthExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base modulus rendering.
   */
  public void modulusExpressionToText(ModulusExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.modulusExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base position rendering.
   */
  public void positionExpressionToText(PositionExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.positionExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base square-root rendering.
   */
  public void squareRootExpressionToText(SquareRootExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.squareRootExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Writes SUBSTRING(string, start, length) here instead of calling the base method; castLevel is
   * raised so that each host-variable operand is cast, and all three operands are required.
   */
  public void substringExpressionToText(SubstringExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      ValueExpression string = sqlNode.getFirstOperand();
      ValueExpression start = sqlNode.getSecondOperand();
      ValueExpression length = sqlNode.getThirdOperand();
      if (string != null && start != null && length != null) {
        textBuffer.append("SUBSTRING(");
        string.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        start.toSqlTxt(this, textBuffer);
        textBuffer.append(", ");
        length.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
      } else {
        throw new StringRepresentationFailureException(
            "Cannot represent substring expression as string (too few arguments)."
        );
      }
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Same castLevel bracketing, around the base trim rendering.
   */
  public void trimExpressionToText(TrimExpression sqlNode,
      StringBuilder textBuffer) {
    int check = castLevel;
    try {
      castLevel++;
      super.trimExpressionToText(sqlNode, textBuffer);
    } finally {
      castLevel--;
      if (check != castLevel) {
        throw new StringRepresentationFailureException(
            "DB4: Internal CAST check error. (Before: " + check + ", now: " + castLevel
        );
      }
    }
  }

  /**
   * Writes " WITH <keyword>" only once selectForUpdateToText has set a clause kind; otherwise it
   * writes nothing.
   */
  private void withIsoToText(StringBuilder textBuffer) {
    if (withIsoClause[0] != ISO_NOT_EXISTING) {
      textBuffer.append(" WITH " + iso[withIsoClause[1]]);
    }
  }

  /**
   * This method converts a String representation into a Hex representation.
   *
   * @param value, <code>String</code> to convert
   * @param textBuffer, <code>StringBuilder</code> buffer to write hex
   */
  private void stringToHexText(String value, StringBuilder textBuffer) {
    // Each UTF-16 char becomes four uppercase hex digits, by dividing by 4096, 256, 16 and 1 and
    // keeping the remainder each time; e.g. 'A' (65) gives 0, 0, 4, 1, that is "0041".
    int[] hexBaseVals = {1, 16, 256, 4096};
    char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'};
    // A null value appends no digits, so the literal is written as UX''.
    if (value == null) {
      return;
    }
    int codepoint = 0;
    int hexDigit = 0;
    int pos = 0;

    for (int i = 0; i < value.length(); i++) {
      // charAt yields UTF-16 code units, so a supplementary character comes out as two four-digit
      // groups.
      codepoint = value.charAt(i);
      for (int j = 3; j >= 0; j--) {
        hexDigit = codepoint / hexBaseVals[j];
        textBuffer.append(hexChars[hexDigit]);
        codepoint = codepoint % hexBaseVals[j];
        pos++;
      }
    }

  }
}
