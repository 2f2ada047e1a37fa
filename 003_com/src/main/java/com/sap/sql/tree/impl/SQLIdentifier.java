/*
 * Static helper that writes SQL delimited identifiers into a StringBuilder. Each non-null name
 * part is wrapped in double quotes with embedded double quotes doubled, and the parts are joined
 * by periods.
 */
package com.sap.sql.tree.impl;

public final class SQLIdentifier
{
  private SQLIdentifier()
  {
  }

  public static void toDelimitedIdentifier(StringBuilder textBuffer, String ... nameParts)
  {
    if ( null == nameParts )
      throw new IllegalArgumentException("nameParts must not be null.");
    int startIdx = 0;
    // Leading nulls are skipped so no period comes first; for example, (null, "S", null, "T")
    // gives "S"."T".
    while ( startIdx < nameParts.length && null == nameParts[startIdx] )
      ++startIdx;
    if ( startIdx == nameParts.length )
      throw new IllegalArgumentException("nameParts must contain at least one name that is not null.");
    toDelimitedString( textBuffer, nameParts[startIdx] );
    for ( int i = startIdx + 1; i < nameParts.length; ++i )
    {
      String namePart = nameParts[i];
      // Later null parts are skipped as well, together with their period.
      if ( namePart != null )
      {
        textBuffer.append(PERIOD);
        toDelimitedString( textBuffer, namePart );
      }
    }
  }

  private static void toDelimitedString(StringBuilder textBuffer, String namePart)
  {
    textBuffer.append(DOUBLEQUOTE);
    char[] chars = namePart.toCharArray();
    for ( int i = 0; i < chars.length; ++i )
    {
      char c = chars[i];
      textBuffer.append(c);
      // A quote inside a name is doubled, so a"b is written as "a""b".
      if ( c == DOUBLEQUOTE )
          textBuffer.append(DOUBLEQUOTE);
    }
    textBuffer.append(DOUBLEQUOTE);
  }

  private static final char DOUBLEQUOTE = '"';
  private static final char PERIOD = '.';
}
