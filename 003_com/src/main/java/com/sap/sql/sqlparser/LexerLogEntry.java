/*
 * Converts a lexer exception into a log entry, keeping its key, token text and line and column
 * position.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.PositionImpl;

public class LexerLogEntry extends LogEntryImpl {

  LexerLogEntry(SQLLexerException lexEx) {
    super(lexEx.getKey(), lexEx.getTokenText(), new PositionImpl(lexEx.getLine(), lexEx.getColumn()));
  }

}
