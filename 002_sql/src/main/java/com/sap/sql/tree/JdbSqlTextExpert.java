/*
 * A package-private text expert that overrides two renderings. Concatenations are wrapped in a
 * cast to a fixed-length VARCHAR, and trim expressions become LTRIM and RTRIM calls. All other
 * node types keep AbstractSqlTextExpert's text.
 */
package com.sap.sql.tree;

final class JdbSqlTextExpert extends AbstractSqlTextExpert implements SqlTextExpert {

  public void concatenationExpressionToText( ConcatenationExpression sqlNode, StringBuilder textBuffer ) {
    final ValueExpression[] operands = sqlNode.getOperands();
    // Operands a, b and c give " CAST(a || b || c AS VARCHAR(32672) )". A null or empty operand
    // array appends nothing at all.
    if ( operands != null && operands.length > 0 ) {
      textBuffer.append(" CAST(");
      operands[ 0 ].toSqlTxt(this, textBuffer);
      for ( int i = 1; i < operands.length; i++ ) {
        textBuffer.append(" || ");
        operands[ i ].toSqlTxt(this, textBuffer);
      }
      textBuffer.append(" AS VARCHAR(32672) )");
    }
  }
  
  public void trimExpressionToText(TrimExpression sqlNode, StringBuilder textBuffer) {
  	final int trimSpecification = sqlNode.getTrimSpecification();
    final ValueExpression trimCharacter = sqlNode.getTrimCharacter();
    final ValueExpression trimSource = sqlNode.getTrimSource();
    // Only a trim source can be expressed with LTRIM and RTRIM. An explicit trim character or a
    // missing source fails with StringRepresentationFailureException before any text is written.
    if(trimCharacter != null) {
    	throw new StringRepresentationFailureException("Trim character specifications are not supported.");
    }
    if(trimSource == null) {
    	throw new StringRepresentationFailureException("Cannot represent trim expression without trim source.");
    }
    switch(trimSpecification) {
      // BOTH nests the two functions, so source s gives "LTRIM( RTRIM(s) )".
      case TrimExpression.BOTH:
        textBuffer.append("LTRIM( RTRIM(");
        trimSource.toSqlTxt(this, textBuffer);
        textBuffer.append(") )");
        break;
      case TrimExpression.LEADING:
        textBuffer.append("LTRIM(");
        trimSource.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
        break;
      case TrimExpression.TRAILING:
        textBuffer.append("RTRIM(");
        trimSource.toSqlTxt(this, textBuffer);
        textBuffer.append(")");
        break;
      default:
      	throw new StringRepresentationFailureException("Unsupported trim specification "
      			+ trimSpecification + ".");
    }
  }

}
