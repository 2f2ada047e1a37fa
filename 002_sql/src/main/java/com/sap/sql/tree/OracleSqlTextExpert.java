/*
 * Writes tree nodes as Oracle SQL text by overriding the base expert's per-node methods, recursing
 * into operands through toSqlTxt(this, ...). String literals, length, position, substring and trim
 * get Oracle forms, and a current time value function always throws
 * StringRepresentationFailureException. The one shared state is inSelectSublist:
 * selectSublistToText sets it around the base rendering, so literals written inside a select list
 * come out as UNISTR calls.
 */
package com.sap.sql.tree;

/**
 * Class to handle Oracle specific sql text expert stuff.
 */
public class OracleSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

  /**
   * True only while selectSublistToText is running; stringLiteralToText reads it to force UNISTR
   * output.
   */
  private boolean inSelectSublist = false;

  public void selectSublistToText(SelectSublist sqlNode, StringBuilder textBuffer) {
    inSelectSublist = true;
    super.selectSublistToText(sqlNode, textBuffer);
    inSelectSublist = false;
  }

  /**
   * Single quotes are doubled, and characters above 127 and backslashes become \xxxx escapes. Any
   * escape, or being inside a select sublist, switches the output to UNISTR('...'). For example
   * O'é becomes UNISTR('O''\00e9'), while O'Neil outside a select list becomes 'O''Neil'.
   */
  public void stringLiteralToText(StringLiteral sqlNode, StringBuilder textBuffer) {
    String value = sqlNode.getValue();
    StringBuilder result = new StringBuilder(value.length());

    boolean useUnistr = inSelectSublist;

    for (int i = 0; i < value.length(); ++i) {

      char c = value.charAt(i);

      // A backslash is escaped as \005c because inside UNISTR a bare backslash would begin an
      // escape.
      if (c > 127 || c == '\\') {
        result.append(getUCCodepoint(c));
        useUnistr = true;
      }
      else {
        if (c == '\'')
          result.append(c);

        result.append(c);
      }
    }

    if (useUnistr) {
      textBuffer.append("UNISTR('");
      textBuffer.append(result);
      textBuffer.append("')");
    }
    else {
      textBuffer.append('\'');
      textBuffer.append(result);
      textBuffer.append('\'');
    }
  }

  public void currentTimeValueFunctionToText(CurrentTimeValueFunction sqlNode, StringBuilder textBuffer) {
    throw new StringRepresentationFailureException("Current time value function not supported on ORACLE.");
  }

  public void lengthExpressionToText(LengthExpression sqlNode, StringBuilder textBuffer) {
    ValueExpression string = sqlNode.getOperand();

    if (string != null) {
      textBuffer.append("LENGTH2(");
      string.toSqlTxt(this, textBuffer);
      textBuffer.append(")");
    }
    else {
      throw new StringRepresentationFailureException("Cannot represent length expression as string (too few arguments).");
    }
  }

  public void positionExpressionToText(PositionExpression sqlNode, StringBuilder textBuffer) {
    ValueExpression containedString = sqlNode.getFirstOperand();
    ValueExpression containerString = sqlNode.getSecondOperand();
    ValueExpression start = sqlNode.getThirdOperand();

    if (containedString != null && containerString != null) {
      // INSTR2 takes the container string first, so the operands are written in reverse of their
      // node order; the optional start goes third.
      textBuffer.append("INSTR2(");
      containerString.toSqlTxt(this, textBuffer);
      textBuffer.append(", ");
      containedString.toSqlTxt(this, textBuffer);

      if (start != null) {
        textBuffer.append(", ");
        start.toSqlTxt(this, textBuffer);
      }
      textBuffer.append(")");
    }
    else {
      throw new StringRepresentationFailureException("Cannot represent position expression as string (too few arguments).");
    }
  }

  public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer) {
    ValueExpression string = sqlNode.getFirstOperand();
    ValueExpression start = sqlNode.getSecondOperand();
    ValueExpression length = sqlNode.getThirdOperand();

    // All three operands are required; a substring without a length is not rendered and throws
    // instead.
    if (string != null && start != null && length != null) {
      textBuffer.append("SUBSTR2(");
      string.toSqlTxt(this, textBuffer);
      textBuffer.append(", ");
      start.toSqlTxt(this, textBuffer);
      textBuffer.append(", ");
      length.toSqlTxt(this, textBuffer);
      textBuffer.append(")");
    }
    else {
      throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
    }
  }

  public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) {
    int trimSpecification = sqlNode.getTrimSpecification();
    ValueExpression trimCharacter = sqlNode.getTrimCharacter();
    ValueExpression trimSource = sqlNode.getTrimSource();
    // trimSpecification must be a valid index into TRIM_SPECIFICATION; the output has the shape
    // TRIM( <spec> 'x' FROM col ).
    String trimSpecificationTxt = TrimExpression.TRIM_SPECIFICATION[trimSpecification];

    textBuffer.append("TRIM( ");
    textBuffer.append(trimSpecificationTxt);

    if (trimCharacter != null) {
      textBuffer.append(" ");
      trimCharacter.toSqlTxt(this, textBuffer);
    }

    textBuffer.append(" FROM ");

    if (trimSource != null) {
      trimSource.toSqlTxt(this, textBuffer);
    }
    else {
      // The text up to FROM is already in textBuffer when this throws.
      throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
    }
    textBuffer.append(" )");
  }

  /**
   * A char is at most 0xFFFF, so toHexString gives at most four digits. They are copied right to
   * left into positions 4 down to 1, leaving zero padding in front. For example 0xE9 gives "e9"
   * and the result \00e9.
   */
  private char[] getUCCodepoint(char c) {

    char res[] = { '\\', '0', '0', '0', '0' };

    String s = Integer.toHexString(c);

    // writing from the end ..
    for (int i = s.length() - 1, j = 4; i >= 0 && j >= 1; i--, j--) {
      res[j] = s.charAt(i);
    }

    return res;
  }
}
