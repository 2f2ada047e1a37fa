package com.sap.sql.check;

/**
 * This <code>Exception</code> type is used by
 * {@link ColumnValueChecker}.
 */
public class ValueCheckerException extends Exception {

  private static final long serialVersionUID = -6718152806431161151L;
  
  /**
   * Stays as given, null included; callers read it through getIssue() to tell which check failed.
   */
  private final ValueCheckerIssue issue;

  /**
   * Creates an exception of type <code>ValueCheckerException</code>.
   * 
   * @param msg the formatted error message
   * @param anIssue the type of check that failed
   */
  public ValueCheckerException(String msg, ValueCheckerIssue anIssue) {
    // The message is passed through unchanged, so it must already be formatted for display.
    super(msg);
    issue = anIssue;
  }

  /**
   * Returns the issue that caused this exception.
   * 
   * @return the <code>ValueCheckerIssue</code> object
   */
  public ValueCheckerIssue getIssue() {
    return issue;
  }
    
}
