package com.sap.sql.check;

import java.math.BigDecimal;

/**
 * The interface <code>ColumnValueChecker</code> defines a set
 * of check methods that must be supported by an instance of
 * <code>ColumnValueChecker</code>.
 * 
 * A column value checker performs basic checks on data that
 * is stored-to or loaded-from a database column. In particular,
 * the following checks are performed:
 * <ul>
 *   <li>Nullability</li>
 *   <li>Wrong type</li>
 *   <li>None-normalized BigDecimal</li>
 *   <li>Out-of-range numeric values</li>
 *   <li>Stream length larger than specified length</li>
 *   <li>Blank padded strings</li>
 * </ul>
 */
public interface ColumnValueChecker {

  /**
   * Checks whether <code>o</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param o an object
   * @throws ValueCheckerException if the object does not qualify
   *                as the column's value
   */
  void approveObjectValue(Object o) throws ValueCheckerException;
  
  /**
   * Checks whether the SQL NULL value is valid as the column's value.
   * If the null value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @throws ValueCheckerException if the null value does not qualify
   *                as the column's value.
   */
  void approveNullValue() throws ValueCheckerException;
  
  /**
   * Checks whether <code>bd</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param bd a <code>BigDecimal</code> value
   * @throws ValueCheckerException if the <code>BigDecimal</code> value
   *                does not qualify as the column's value.
   */
  void approveBigDecimalValue(BigDecimal bd) throws ValueCheckerException;

  /**
   * Checks whether <code>b</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param b a boolean value
   * @throws ValueCheckerException if the boolean value does not qualify
   *                as the column's value.
   */
  void approveBooleanValue (boolean b) throws ValueCheckerException;
  
  /**
   * Checks whether <code>by</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param by a byte value
   * @throws ValueCheckerException if the byte value does not qualify
   *                as the column's value.
   */
  void approveByteValue(byte by) throws ValueCheckerException;
  
  /**
   * Checks whether <code>bytes</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param bytes an array of bytes value
   * @throws ValueCheckerException if the bytes value does not qualify
   *                as the column's value.
   */
  void approveBytesValue (byte[] bytes) throws ValueCheckerException;

  /**
   * Checks whether <code>dval</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param dval a double value
   * @throws ValueCheckerException if the double value does not qualify
   *                as the column's value.
   */
  void approveDoubleValue(double dval) throws ValueCheckerException;
  
  /**
   * Checks whether <code>fval</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param fval a float value
   * @throws ValueCheckerException if the float value does not qualify
   *                as the column's value.
   */
  void approveFloatValue (float fval) throws ValueCheckerException;

  /**
   * Checks whether <code>d</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param d a date value
   * @throws ValueCheckerException if the date value does not qualify
   *                as the column's value.
   */
  void approveDateValue (java.sql.Date d) throws ValueCheckerException;

  /**
   * Checks whether <code>ival</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param ival an integer value
   * @throws ValueCheckerException if the integer value does not qualify
   *                as the column's value.
   */
  void approveIntValue (int ival) throws ValueCheckerException;
  
  /**
   * Checks whether <code>lval</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param lval a long value
   * @throws ValueCheckerException if the long value does not qualify
   *                as the column's value.
   */
  void approveLongValue (long lval) throws ValueCheckerException;

  /**
   * Checks whether <code>sval</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param sval a short value
   * @throws ValueCheckerException if the short value does not qualify
   *                as the column's value.
   */
  void approveShortValue (short sval) throws ValueCheckerException;
  
  /**
   * Checks whether <code>s</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param s a string value
   * @throws ValueCheckerException if the string value does not qualify
   *                as the column's value.
   */
  void approveStringValue(String s) throws ValueCheckerException;
  
  /**
   * Checks whether <code>t</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param t a time value
   * @throws ValueCheckerException if the time value does not qualify
   *                as the column's value.
   */
  void approveTimeValue (java.sql.Time t) throws ValueCheckerException;

  /**
   * Checks whether <code>ts</code> is valid as the column's value.
   * If the value is not acceptable, an {@link ValueCheckerException}
   * is thrown.
   * 
   * @param ts a timestamp value
   * @throws ValueCheckerException if the timestamp value does not qualify
   *                as the column's value.
   */
  void approveTimestampValue (java.sql.Timestamp ts) throws ValueCheckerException;
  
  /**
   * Checks whether <code>o</code> is valid as the column's value.
   * 
   * @param o an object
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the value could be used as the column's value
   */
  ValueCheckerIssue checkObjectValue(Object o);
  
  /**
   * Checks whether the SQL NULL value is valid as the column's value.
   * 
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the null value could be used as the column's value
   */
  ValueCheckerIssue checkNullValue();
  
  /**
   * Checks whether <code>bd</code> is valid as the column's value.
   * 
   * @param bd a <code>BigDecimal</code> value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the <code>BigDecimal</code> value could be used as the
   *        column's value
   */
  ValueCheckerIssue checkBigDecimalValue(BigDecimal bd);

  /**
   * Checks whether <code>b</code> is valid as the column's value.
   * 
   * @param b a boolean value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the boolean value could be used as the column's value
   */
  ValueCheckerIssue checkBooleanValue (boolean b);
  
  /**
   * Checks whether <code>by</code> is valid as the column's value.
   * 
   * @param by a byte value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the byte value could be used as the column's value
   */
  ValueCheckerIssue checkByteValue(byte by);
  
  /**
   * Checks whether <code>bytes</code> is valid as the column's value.
   * 
   * @param bytes an array of bytes value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the bytes value could be used as the column's value
   */
  ValueCheckerIssue checkBytesValue (byte[] bytes);

  /**
   * Checks whether <code>dval</code> is valid as the column's value.
   * 
   * @param dval a double value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the double value could be used as the column's value
   */
  ValueCheckerIssue checkDoubleValue(double dval);
  
  /**
   * Checks whether <code>fval</code> is valid as the column's value.
   * 
   * @param fval a float value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the float value could be used as the column's value
   */
  ValueCheckerIssue checkFloatValue (float fval);

  /**
   * Checks whether <code>d</code> is valid as the column's value.
   * 
   * @param d a date value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the date value could be used as the column's value
   */
  ValueCheckerIssue checkDateValue (java.sql.Date d);

  /**
   * Checks whether <code>ival</code> is valid as the column's value.
   * 
   * @param ival an integer value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the integer value could be used as the column's value
   */
  ValueCheckerIssue checkIntValue (int ival);
  
  /**
   * Checks whether <code>lval</code> is valid as the column's value.
   * 
   * @param lval a long value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the long value could be used as the column's value
   */
  ValueCheckerIssue checkLongValue (long lval);

  /**
   * Checks whether <code>sval</code> is valid as the column's value.
   * 
   * @param sval a short value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the short value could be used as the column's value
   */
  ValueCheckerIssue checkShortValue (short sval);
  
  /**
   * Checks whether <code>s</code> is valid as the column's value.
   * 
   * @param s a string value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the string value could be used as the column's value
   */
  ValueCheckerIssue checkStringValue(String s);
  
  /**
   * Checks whether <code>t</code> is valid as the column's value.
   * 
   * @param t a time value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the time value could be used as the column's value
   */
  ValueCheckerIssue checkTimeValue (java.sql.Time t);

  /**
   * Checks whether <code>ts</code> is valid as the column's value.
   * 
   * @param ts a timestamp value
   * @return a {@link ValueCheckerIssue} that specifies whether or not
   *         the timestamp value could be used as the column's value
   */
  ValueCheckerIssue checkTimestampValue (java.sql.Timestamp ts);
}
