/*
 * Dialect-neutral text expert that overrides only substring rendering, writing SUBSTRING(s, start,
 * length) with no casts; all three operands are required, otherwise it throws
 * StringRepresentationFailureException.
 */
package com.sap.sql.tree;

public final class GenericSqlTextExpert extends AbstractSqlTextExpert 
{

  public void substringExpressionToText(SubstringExpression sqlNode, StringBuilder textBuffer)
  {
    ValueExpression	string  = sqlNode.getFirstOperand();
    ValueExpression	start   = sqlNode.getSecondOperand();
    ValueExpression	length  = sqlNode.getThirdOperand();

    if (string != null && start != null && length != null)
    {
      textBuffer.append("SUBSTRING(");
      string.toSqlTxt(this,textBuffer);
      textBuffer.append(", ");
      start.toSqlTxt(this,textBuffer);
      textBuffer.append(", ");
      length.toSqlTxt(this,textBuffer);
      textBuffer.append(")");
    }
    else
      throw new StringRepresentationFailureException("Cannot represent substring expression as string (too few arguments).");
  }
}
