/*
 * An ANTLR TokenStreamException subtype, so it can be thrown wherever the lexer's token stream may
 * fail. defaultText becomes the exception message through super, while the other four constructor
 * arguments are stored as given and returned unchanged by the getters, with no checks on null text
 * or negative positions.
 */
package com.sap.sql.sqlparser;

import antlr.TokenStreamException;

/**
* Lexer error carrying a message key, the offending token text and its
* position.
*/
public class SQLLexerException extends TokenStreamException {
  private String key;
  private String tokenText;
  private int line;
  private int column;

  public SQLLexerException(String defaultText,
                           String key,
                           String tokenText,
                           int line,
                           int column) {
    super(defaultText);
    this.key = key;
    this.tokenText = tokenText;
    this.line = line;
    this.column = column;
  }

  public String getKey() {
    return this.key;
  }

  public String getTokenText() {
    return this.tokenText;
  }

  public int getLine() {
    return this.line;
  }

  public int getColumn() {
    return this.column;
  }
}
