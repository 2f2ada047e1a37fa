package com.sap.sql.check;

/**
 * This type represents the issue of a value check performed
 * on a SAS Open SQL column (an {@link com.sap.sql.catalog.Column} object).
 */
public enum ValueCheckerIssue {
  /**
   * A check passed successfully.
   */
  OK,
  /**
   * The SQL NULL value is not allowed for the column.
   */
  NOT_NULLABLE,
  /**
   * A comparison of a column value with the SQL NULL value is not
   * allowed.
   */
  COMPARE_WITH_NULL,
  /**
   * The column is attempted to be used with a value of an
   * incompatible type.
   */
  TYPE_MISMATCH,
  /**
   * An input stream has different length as promised.
   */
  STREAM_LENGTH_MISMATCH,
  /**
   * A string or other object is too long for the column.
   */
  TOO_LONG,
  /**
   * An empty string had been provided as column value.
   */
  EMPTY_STRING,
  /**
   * A blank padded string had been provided as column value.
   */
  BLANK_PADDED_STRING,
  /**
   * An empty byte array had been provided as column value.
   */
  EMPTY_BYTE_ARRAY,
  /**
   * An attempt to use an illegal argument as column value.
   */
  ILLEGAL_ARGUMENT,
  /**
   * An attempt to provide an invalid reference to a non-SAS Open SQL
   * LOB datatype object as column value.
   */
  NO_OPEN_SQL_LOB,
  /**
   * A invalid representation of a <code>BigDecimal</code> value has
   * been provided as column value.
   */
  NOT_NORMALIZED,
  /**
   * A column value out of numeric range had been provided.
   */
  OUT_OF_NUMERIC_RANGE,
  /**
   * A binary object has a different length from what had been bound
   * by the checker factory.
   */
  LENGTH_MISMATCH,  
  /**
   * A LOB object is in use and can not be used as column value.
   */
  LOB_IN_USE,
  /**
   * A non-SAS Open SQL LOB object is used as column value that uses a
   * connection originated from a SAS Open SQL connection object.
   */
  LOB_WRONG_CONNECTION
}
