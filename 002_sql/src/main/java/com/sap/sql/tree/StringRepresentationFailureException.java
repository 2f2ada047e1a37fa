package com.sap.sql.tree;

/**
 * This class can be used for throwing an exception, indicating that a
 * tree node cannot be represented as SQL statement or an SQL
 * statement string cannot be represented as VM tree node.
 */
public class StringRepresentationFailureException
    extends RuntimeException {

  // constructor

  StringRepresentationFailureException() {
    super();
  }

  /**
   * Constructors are package-private, so only classes in this package can throw it.
   */
  StringRepresentationFailureException(String message) {
    super(message);
  }

}
