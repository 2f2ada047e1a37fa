/*
 * Holds an error or warning as a message key, string arguments and an optional source position.
 * getMessage builds the text only when asked, by passing the key and arguments to
 * CommonSQLParserErrors.getText. Every convenience constructor delegates to the three-argument
 * one; it packs up to four arguments into an array and passes null when no position is given.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.Position;

public class LogEntryImpl implements LogEntry {

  private String key;
  private String[] args;
  private Position position;
  /**
   * Shared empty array for entries without arguments, so args is non-null on those constructor
   * paths.
   */
  private static final String[] NO_ARGS = new String[0];

  public LogEntryImpl(String theKey, String[] theArgs, Position thePosition) {
    key = theKey;
    // The array is stored as passed, not copied, so later changes by the caller show up in the
    // message.
    args = theArgs;
    position = thePosition;
  }

  public LogEntryImpl(String key) {
    this(key, NO_ARGS, null);
  }

  public LogEntryImpl(String key, String arg1) {
    this(key, new String[] { arg1 }, null);
  }

  public LogEntryImpl(String key, String arg1, String arg2) {
    this(key, new String[] { arg1, arg2 }, null);
  }

  public LogEntryImpl(String key, String arg1, String arg2, String arg3) {
    this(key, new String[] { arg1, arg2, arg3 }, null);
  }

  public LogEntryImpl(String key, String arg1, String arg2, String arg3, String arg4) {
    this(key, new String[] { arg1, arg2, arg3, arg4 }, null);
  }

  public LogEntryImpl(String key, Position pos) {
    this(key, NO_ARGS, pos);
  }

  public LogEntryImpl(String key, String arg1, Position pos) {
    this(key, new String[] { arg1 }, pos);
  }

  public LogEntryImpl(String key, String arg1, String arg2, Position pos) {
    this(key, new String[] { arg1, arg2 }, pos);
  }

  public LogEntryImpl(String key, String arg1, String arg2, String arg3, Position pos) {
    this(key, new String[] { arg1, arg2, arg3 }, pos);
  }

  public LogEntryImpl(String key, String arg1, String arg2, String arg3, String arg4, Position pos) {
    this(key, new String[] { arg1, arg2, arg3, arg4 }, pos);
  }

  public String getMessage() {
    // The text is produced on each call from the stored key and arguments.
    return CommonSQLParserErrors.getText(key, args);
  }

  public Position getPosition() {
    return position;
  }

}
