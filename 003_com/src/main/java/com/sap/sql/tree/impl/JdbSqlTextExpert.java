/*
 * Turns selected SQL tree nodes into text by appending to a caller-supplied StringBuilder, and
 * throws StringRepresentationFailureException for nodes it cannot express. Child nodes are
 * rendered by calling their toSqlTxt with this expert, so a concatenation or trim nested in an
 * operand goes through these same overrides. Concatenation is wrapped in a CAST, trim is built
 * from LTRIM and RTRIM, and next-value and one-row-table nodes are rejected outright.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.NextValueExpression;
import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.StringRepresentationFailureException;
import com.sap.sql.tree.TrimExpression;
import com.sap.sql.tree.TrimExpressionType;
import com.sap.sql.tree.ValueExpression;

final class JdbSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

  /**
   * Renders a concatenation as follows:
   *   CAST(op0 || op1 || ... || opN AS VARCHAR(32672) )
   */
  @Override
  public void concatenationExpressionToText(ConcatenationExpression sqlNode, StringBuilder textBuffer) {
    ValueExpressionImpl[] operands = sqlNode.getOperands();
    // A null or empty operand array appends nothing at all, not even the CAST wrapper. For operand
    // texts a, b and c the buffer receives " CAST(a || b || c AS VARCHAR(32672) )".
    if (operands != null && operands.length > 0) {
      textBuffer.append(" CAST(");
      
      // The first operand is written before the loop so that separators fall only between
      // operands; a single operand gives CAST(a AS VARCHAR(32672) ) with no ||.
      operands[0].toSqlTxt(this, textBuffer);
      
      for (int i = 1; i < operands.length; i++) {
        textBuffer.append(" || ");

        operands[i].toSqlTxt(this, textBuffer);
      }
      
      textBuffer.append(" AS VARCHAR(32672) )");
    }
  }

  @Override
  public void nextValueExpressionToText(NextValueExpression sqlNode, StringBuilder textBuffer) {
    throw new StringRepresentationFailureException("Cannot represent next value expression as string.");
  }

  /**
   * <b>Note:</b>
   * The rendering of a trim expression is limited in that a trim expression with
   * a trim character specification is not supported.
   */
  @Override
  public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) {
    TrimExpressionType trimSpecification = sqlNode.getTrimSpecification();
    ValueExpression trimCharacter = sqlNode.getTrimCharacter();
    ValueExpressionImpl trimSource = sqlNode.getTrimSource();
    
    // This is checked before the source, so a node with both problems reports the trim character.
    if (trimCharacter != null) {
      throw new StringRepresentationFailureException("Trim character specifications are not supported.");
    }
    
    if (trimSource == null) {
      throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
    }
    
    // trim character specification not supported, always use blanks
    switch (trimSpecification) {
    case BOTH:
      // BOTH nests RTRIM inside LTRIM, so source x yields "LTRIM( RTRIM(x) )".
      textBuffer.append("LTRIM( RTRIM(");
      trimSource.toSqlTxt(this, textBuffer);
      textBuffer.append(") )");
      break;
    case LEADING:
      textBuffer.append("LTRIM(");
      trimSource.toSqlTxt(this, textBuffer);
      textBuffer.append(")");
      break;
    case TRAILING:
      textBuffer.append("RTRIM(");
      trimSource.toSqlTxt(this, textBuffer);
      textBuffer.append(")");
      break;
    default:
        throw new StringRepresentationFailureException("Unsupported trim specification " + trimSpecification + ".");
    }
    
  }

  @Override
  public void oneRowTableToText(OneRowTable sqlNode, StringBuilder textBuffer) {
    throw new StringRepresentationFailureException("Cannot represent one row table as string.");
  }

}
