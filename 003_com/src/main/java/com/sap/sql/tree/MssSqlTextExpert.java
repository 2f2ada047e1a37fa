package com.sap.sql.tree;

/**
 * Platform specific parts of the SQL text generation.
 *
 */
public class MssSqlTextExpert extends SqlTextExpert {

  public MssSqlTextExpert() {
  }

  /*
   * Doubles single quotes and prefixes the literal with N if it contains
   * characters outside the ASCII range.
   */
  public void stringLiteralToText ( StringLiteral sqlNode, StringBuffer textBuffer )
  {
    String value = sqlNode.getValue();
    StringBuffer result = new StringBuffer( value.length() );
    boolean useN = false;
    // Each single quote is doubled, e.g. it's becomes 'it''s'. Any char above 127 adds a leading "
    // N" to mark a Unicode literal. A null value throws.
    for ( int i = 0; i < value.length(); i += 1 ) {
      char c = value.charAt( i );
      if ( c == '\'' ) {
        result.append( c );
      }
      result.append( c );
      if ( c > 127 ) {
        useN = true;
      }
    }
    if ( useN ) {
      textBuffer.append( " N" );
    }
    textBuffer.append( '\'' );
    textBuffer.append( result );
    textBuffer.append( '\'' );
  }
}
